/*
 * Renders league match rows showing two clubs with icons, match type, address, time, stake points,
 * field number, a status label and icon, and a text listing the count for each event. Status,
 * enroll, both ranks and templet decide which buttons are visible and how the enroll button looks.
 * Taps on the left, right and start buttons go to the LeagueCallback given to the constructor,
 * always with the row's position. Rows are recycled through a holder stored as the view's tag.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class LeagueMatchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<HashMap<String, String>> listData;
	/**
	 * Receives all three button events, each with the tapped row's position.
	 */
	private LeagueCallback leagueCallback;

	public LeagueMatchAdapter(Context context, ArrayList<HashMap<String, String>> listData,
			LeagueCallback leagueCallback) {
		this.context = context;
		this.listData = listData;
		this.leagueCallback = leagueCallback;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent without attaching it lets the row keep the layout params
			// declared on its root.
			convertView = inflater.inflate(R.layout.item_leaguematch, parent, false);
			holder.tv_league_club_name = (TextView) convertView.findViewById(R.id.tv_league_club_name);
			holder.tv_league_dekaron_club_name = (TextView) convertView
					.findViewById(R.id.tv_league_dekaron_club_name);
			holder.tv_league_racetype = (TextView) convertView.findViewById(R.id.tv_league_racetype);
			holder.tv_league_prov_name = (TextView) convertView.findViewById(R.id.tv_league_prov_name);
			holder.tv_league_gametime = (TextView) convertView.findViewById(R.id.tv_league_gametime);
			holder.tv_league_integral = (TextView) convertView.findViewById(R.id.tv_league_integral);
			holder.tv_league_xm = (TextView) convertView.findViewById(R.id.tv_league_xm);
			holder.iv_league_club_icon = (CircleImageView) convertView.findViewById(R.id.iv_league_club_icon);
			holder.iv_league_dekaron_club_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_league_dekaron_club_icon);
			holder.btn_mymatch_left = (FilterButton) convertView.findViewById(R.id.btn_mymatch_left);
			holder.btn_mymatch_right = (FilterButton) convertView.findViewById(R.id.btn_mymatch_right);
			holder.tv_status = (TextView) convertView.findViewById(R.id.item_league_match_status);
			holder.tv_field_no = (TextView) convertView.findViewById(R.id.tv_league_field_no);
			holder.btn_start = (FilterButton) convertView.findViewById(R.id.btn_mymatch_start_match);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.item_league_match_status_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners below can read this row's enroll flag when they are tapped.
		final HashMap<String, String> hashMap = listData.get(position);
		holder.tv_league_club_name.setText(hashMap.get("club_name"));
		holder.tv_league_dekaron_club_name.setText(hashMap.get("dekaron_club_name"));
		// A missing key is appended as the text null, e.g. no racetype gives 类型:null.
		holder.tv_league_racetype.setText("类型:" + hashMap.get("racetype"));
		// The four address parts are joined with nothing between them: A, B, C and D give ABCD,
		// and a missing part shows as null.
		holder.tv_league_prov_name.setText(hashMap.get("prov_name") + hashMap.get("city_name")
				+ hashMap.get("dist_name") + hashMap.get("address"));
		holder.tv_league_gametime.setText(hashMap.get("gametime"));
		holder.tv_league_integral.setText("押注积分:" + hashMap.get("integral"));
		holder.tv_field_no.setText(hashMap.get("fieldno"));
		/*
		 * 赛事状态 0-等待排阵, 1-等待比赛, 2-比赛中, 其他-比赛结束
		 */
		if ("0".equals(hashMap.get("status"))) {
			holder.tv_status.setText("等待排阵");
			holder.btn_mymatch_left.setVisibility(View.VISIBLE);
			holder.iv_status.setVisibility(View.GONE);
			holder.btn_mymatch_right.setVisibility(View.VISIBLE);
		} else if ("1".equals(hashMap.get("status"))) {
			holder.tv_status.setText("等待比赛");
			holder.btn_mymatch_left.setVisibility(View.VISIBLE);
			holder.iv_status.setVisibility(View.GONE);
			holder.btn_mymatch_right.setVisibility(View.VISIBLE);
		} else if ("2".equals(hashMap.get("status"))) {
			holder.tv_status.setText("比赛中");
			holder.btn_mymatch_left.setVisibility(View.VISIBLE);
			// The icon is set before it is shown because the 0 and 1 branches hide it on rows that
			// may later be recycled.
			holder.iv_status.setImageResource(R.mipmap.ic_doing);
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.btn_mymatch_right.setVisibility(View.VISIBLE);
		} else {
			// Any status other than 0, 1 or 2, null included, lands here and hides both the left
			// and right buttons.
			holder.tv_status.setText("比赛结束");
			holder.btn_mymatch_left.setVisibility(View.GONE);
			holder.iv_status.setImageResource(R.mipmap.ic_over);
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.btn_mymatch_right.setVisibility(View.GONE);
		}

		/*
		 * 图片加载
		 */
		ImageUtill.loadImageByURL(context, hashMap.get("club_icon"), holder.iv_league_club_icon, 50, 50);
		ImageUtill.loadImageByURL(context, hashMap.get("dekaron_club_icon"), holder.iv_league_dekaron_club_icon, 50,
				50);

		/*
		 * 项目拼接
		 */
		StringBuffer sb = new StringBuffer();
		// Only an exact "0" is skipped, so a missing key appends xnull. Example: mendoubles 2,
		// mixeddoubles 1 and the rest 0 give 男双, tab, x2, tab, 混双, tab, x1, tab.
		if (!"0".equals(hashMap.get("mendoubles"))) {
			sb.append("男双" + "\t" + "x" + hashMap.get("mendoubles") + "\t");
		}
		if (!"0".equals(hashMap.get("womendoubles"))) {
			sb.append("女双" + "\t" + "x" + hashMap.get("womendoubles") + "\t");
		}
		if (!"0".equals(hashMap.get("mixeddoubles"))) {
			sb.append("混双" + "\t" + "x" + hashMap.get("mixeddoubles") + "\t");
		}
		if (!"0".equals(hashMap.get("mensingles"))) {
			sb.append("男单" + "\t" + "x" + hashMap.get("mensingles") + "\t");
		}
		if (!"0".equals(hashMap.get("womensingles"))) {
			sb.append("女单" + "\t" + "x" + hashMap.get("womensingles") + "\t");
		}
		// The tab after the last entry stays in the text; with every count at "0" the text is
		// empty.
		holder.tv_league_xm.setText(sb);

		/*
		 * 判断用户是否已报名
		 */
		if ("1".equals(hashMap.get("enroll"))) {
			// Only "1" counts as enrolled; the right button's click handler below checks the same
			// flag.
			holder.btn_mymatch_right.setText("您已报名");
			holder.btn_mymatch_right.setBackgroundResource(R.drawable.btn_click_enable);
		} else {
			holder.btn_mymatch_right.setText("我要报名");
			holder.btn_mymatch_right.setBackgroundResource(R.drawable.blue_btn);
		}

		/*
		 * 判断是否显示开始比赛按钮
		 */

		if ("0".equals(hashMap.get("club_rank")) && "0".equals(hashMap.get("dekaron_club_rank"))){
			//两边 rank 都等于 0 时隐藏
			holder.btn_start.setVisibility(View.GONE);
		} else {
			// Reached when at least one rank is not "0", and null counts as not "0". Example:
			// club_rank 0, dekaron_club_rank 3, templet 1 and status 0 show the button; the same
			// row with status 1 hides it.
			if ("1".equals(hashMap.get("templet"))&&"0".equals(hashMap.get("status"))){
				//templet == 1 且 status == 0 时显示
				holder.btn_start.setVisibility(View.VISIBLE);
			} else {
				holder.btn_start.setVisibility(View.GONE);
			}
		}

		/*
		 * 各种点击事件回调
		 */
		holder.btn_mymatch_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on a row that is already enrolled does nothing; wybm is called only when
				// enroll is not "1".
				if (!"1".equals(hashMap.get("enroll"))) {
					leagueCallback.wybm(position);
				}
			}
		});

		holder.btn_mymatch_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leagueCallback.ckqb(position);
			}
		});

		//点击开始比赛按钮
		holder.btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leagueCallback.startMatch(position);
			}
		});

		return convertView;
	}

	/**
	 * Each method receives the list position of the tapped row.
	 */
	public interface LeagueCallback {
		void wybm(int position);

		void ckqb(int position);

		void startMatch(int postion);
	}

	/**
	 * Built once per inflated row and stored as its tag, so recycled rows reuse the looked-up
	 * views.
	 */
	private class ViewHolder {
		private TextView tv_league_club_name, tv_league_dekaron_club_name, tv_league_racetype, tv_league_prov_name,
				tv_league_gametime, tv_league_integral, tv_league_xm, tv_status,tv_field_no;
		private CircleImageView iv_league_club_icon, iv_league_dekaron_club_icon;
		private FilterButton btn_mymatch_left, btn_mymatch_right,btn_start;
		private ImageView iv_status;
	}
}
