/*
 * Shows clubs in item_league rows with an icon, a name and an action text that reads 加入 or 报名
 * depending on club_join. A tap on that text is passed to the LeagueCallBack given to the
 * constructor, together with the row's position. The inflater is made once up front, and rows are
 * recycled through a holder stored as the view's tag.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class LeagueAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> array;
	private LayoutInflater inflater;
	/**
	 * Receives the row position on each tap of the action text; the click handler calls it without
	 * a null check, so it must be set.
	 */
	private LeagueCallBack callback;

	public LeagueAdapter(Context context, ArrayList<HashMap<String, String>> array, LeagueCallBack callback) {
		this.context = context;
		this.array = array;
		this.callback = callback;
		// Made once here and reused for every row that has to be inflated.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.item_league, null);
			hodler.iv = (CircleImageView) convertView.findViewById(R.id.civ_league_club_icon);
			hodler.name = (TextView) convertView.findViewById(R.id.tv_league_club_name);
			hodler.enroll = (TextView) convertView.findViewById(R.id.tv_league_zt);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		HashMap<String, String> map = array.get(position);
		// club_icon is passed as it is, null included, and drawn at 100 by 100.
		ImageUtill.loadImageByURL(context, map.get("club_icon"), hodler.iv, 100, 100);
		hodler.name.setText(map.get("club_name"));
		// Only the exact string "0" shows 加入; null or any other value shows 报名.
		if ("0".equals(map.get("club_join"))) {
			hodler.enroll.setText("加入");
		} else {
			hodler.enroll.setText("报名");
		}

		// A new listener replaces the old one on every bind, so a recycled row reports its current
		// position, not the one it was first built for.
		hodler.enroll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.enrollBack(position);
			}
		});
		return convertView;
	}

	class ViewHodler {
		private CircleImageView iv;
		private TextView name, enroll;
	}

	public interface LeagueCallBack {
		/**
		 * Called with the list position of the tapped row; the receiver looks up the club in its
		 * own list by that index.
		 */
		void enrollBack(int position);
	}
}
