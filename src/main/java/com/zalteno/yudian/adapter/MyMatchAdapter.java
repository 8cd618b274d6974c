/*
 * Binds a list of match records, each a map of string fields, to rows of the item_mymatch layout
 * and passes row button taps to the MyMatchCallback given to the constructor. getView reuses an
 * inflated row through its ViewHolder tag and fills text and two club icons from the row's map. It
 * then derives the status label and the event summary, and picks which of the enter and delete
 * buttons show from status and user_confirm. The callback gets only the row position, so the owner
 * must resolve it against the same list it passed in.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityMyMatch;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMatchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Kept by reference, not copied, so changes the owner makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> listData;

	public MyMatchAdapter(Context context, ArrayList<HashMap<String, String>> listData, MyMatchCallback myMatchCallback) {
		this.context = context;
		this.listData = listData;
		this.myMatchCallback = myMatchCallback;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing, so the adapter can be built before data
		// arrives.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false lets the row root's layout params apply
			// while ListView still attaches the row itself.
			convertView = inflater.inflate(R.layout.item_mymatch, parent, false);
			holder.tv_league_club_name = (TextView) convertView.findViewById(R.id.tv_league_club_name);
			holder.tv_league_dekaron_club_name = (TextView) convertView.findViewById(R.id.tv_league_dekaron_club_name);
			holder.tv_league_racetype = (TextView) convertView.findViewById(R.id.tv_league_racetype);
			holder.tv_league_prov_name = (TextView) convertView.findViewById(R.id.tv_league_prov_name);
			holder.tv_league_xm = (TextView) convertView.findViewById(R.id.tv_league_xm);
			holder.tv_league_gametime = (TextView) convertView.findViewById(R.id.tv_league_gametime);
			holder.iv_league_club_icon = (CircleImageView) convertView.findViewById(R.id.iv_league_club_icon);
			holder.iv_league_dekaron_club_icon = (CircleImageView) convertView.findViewById(R.id.iv_league_dekaron_club_icon);
			holder.btn_mymatch_delete = (FilterButton) convertView.findViewById(R.id.btn_mymatch_delete);
			holder.btn_mymatch_enter_match = (FilterButton) convertView.findViewById(R.id.btn_mymatch_enter_match);
			holder.tv_status = (TextView) convertView.findViewById(R.id.item_my_match_status);
			holder.tv_field_no = (TextView) convertView.findViewById(R.id.tv_league_field_no);
			holder.btn_mymatch_check_details = (FilterButton) convertView.findViewById(R.id.btn_mymatch_check_details);
			// The holder rides on the row's tag, so a recycled row skips every findViewById in the
			// else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> hashMap = listData.get(position);
		
		holder.tv_league_club_name.setText(hashMap.get("club_name"));
		holder.tv_league_dekaron_club_name.setText(hashMap.get("dekaron_club_name"));
		holder.tv_league_racetype.setText("类型:" + hashMap.get("racetype"));
		// The four location parts are joined with no separator, in the order province, city,
		// district, street address.
		holder.tv_league_prov_name.setText(hashMap.get("prov_name") + hashMap.get("city_name") + hashMap.get("dist_name") + hashMap.get("address"));
		holder.tv_league_gametime.setText(hashMap.get("gametime"));
		holder.tv_field_no.setText(hashMap.get("fieldno"));
		// Only "0", "1" and "2" get their own labels; any other status, including "3" or a missing
		// key, falls to the final finished label.
		if ("0".equals(hashMap.get("status"))) {
			holder.tv_status.setText("等待排阵");
		} else if ("1".equals(hashMap.get("status"))) {
			holder.tv_status.setText("等待比赛");
		} else if ("2".equals(hashMap.get("status"))) {
			holder.tv_status.setText("比赛中");
		} else {
			holder.tv_status.setText("比赛结束");
		}

		ImageUtill.loadImageByURL(context, hashMap.get("club_icon"), holder.iv_league_club_icon, 50, 50);

		ImageUtill.loadImageByURL(context, hashMap.get("dekaron_club_icon"),
				holder.iv_league_dekaron_club_icon, 50, 50);

		// Each of the five event counts is added as label, tab, x, count, tab unless it is exactly
		// "0"; for example mendoubles "2", mixeddoubles "1" and the rest "0" give
		// "男双\tx2\t混双\tx1\t".
		StringBuffer sb = new StringBuffer();
		if (!"0".equals(hashMap.get("mendoubles"))) {
			sb.append("男双\tx" + hashMap.get("mendoubles") + "\t");
		}
		if (!"0".equals(hashMap.get("womendoubles"))) {
			sb.append("女双\tx" + hashMap.get("womendoubles") + "\t");
		}
		if (!"0".equals(hashMap.get("mixeddoubles"))) {
			sb.append("混双\tx" + hashMap.get("mixeddoubles") + "\t");
		}
		if (!"0".equals(hashMap.get("mensingles"))) {
			sb.append("男单\tx" + hashMap.get("mensingles") + "\t");
		}
		if (!"0".equals(hashMap.get("womensingles"))) {
			sb.append("女单\tx" + hashMap.get("womensingles") + "\t");
		}

		holder.tv_league_xm.setText(sb);
		// Status "3" shows only delete whether user_confirm is "0" or "1"; otherwise "1" shows
		// only enter and "0" hides both. The buttons are changed only when user_confirm is "0" or
		// "1".
		if (!"3".equals(hashMap.get("status")) && "1".equals(hashMap.get("user_confirm"))) {
			holder.btn_mymatch_enter_match.setVisibility(View.VISIBLE);
			holder.btn_mymatch_delete.setVisibility(View.GONE);
		}
		if (!"3".equals(hashMap.get("status")) && "0".equals(hashMap.get("user_confirm"))) {
			holder.btn_mymatch_enter_match.setVisibility(View.GONE);
			holder.btn_mymatch_delete.setVisibility(View.GONE);
		}
		if ("3".equals(hashMap.get("status")) && "0".equals(hashMap.get("user_confirm"))) {
			holder.btn_mymatch_enter_match.setVisibility(View.GONE);
			holder.btn_mymatch_delete.setVisibility(View.VISIBLE);
		}
		if ("3".equals(hashMap.get("status")) && "1".equals(hashMap.get("user_confirm"))) {
			holder.btn_mymatch_enter_match.setVisibility(View.GONE);
			holder.btn_mymatch_delete.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on every bind, so a recycled row reports its current position
		// and not the one it was built for. A tap is dropped when
		// ActivityMyMatch.isFastDoubleClick returns true.
		holder.btn_mymatch_check_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ActivityMyMatch.isFastDoubleClick())
				myMatchCallback.checkDetails(position);
			}
		});

		holder.btn_mymatch_enter_match.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ActivityMyMatch.isFastDoubleClick())
				myMatchCallback.enterMatch(position);
			}
		});

		holder.btn_mymatch_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ActivityMyMatch.isFastDoubleClick())
				myMatchCallback.deleteMatch(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_league_club_name;
		private TextView tv_league_dekaron_club_name;
		private TextView tv_league_racetype;
		private TextView tv_league_prov_name;
		private TextView tv_league_xm;
		private TextView tv_league_gametime;
		private CircleImageView iv_league_club_icon;
		private CircleImageView iv_league_dekaron_club_icon;
		private FilterButton btn_mymatch_delete;
		private FilterButton btn_mymatch_enter_match;
		private TextView tv_status;
		private TextView tv_field_no;
		private FilterButton btn_mymatch_check_details;
	}

	/**
	 * Every method receives an index into the list given to the constructor.
	 */
	public interface MyMatchCallback {
		public void checkDetails(int position);

		public void enterMatch(int position);

		public void deleteMatch(int position);
	}

	private MyMatchCallback myMatchCallback;
}
