/*
 * Lists new matches, one item_new_activity_list row per map of string fields. Each row shows the
 * club icon and name, a summary of event counts, stake points, fee, game time, and city with
 * district. getView reuses rows through a ViewHolder tag. On each bind it rebuilds the event
 * summary in the sb field and writes each other text only when its key is present.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class NewActivityAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Both fields are overwritten on every getView call and hold only the last bound row's state.
	 * They are usable only because ListView binds rows one at a time on the UI thread.
	 */
	StringBuffer sb;
	ViewHolder viewHolder = null;

	private ArrayList<HashMap<String, String>> ListData;

	public NewActivityAdapter(ArrayList<HashMap<String, String>> listdata,
			Context context) {
		this.ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_new_activity_list, null);
			viewHolder.iv_new_injoy_match_img = (ImageView) convertView
					.findViewById(R.id.iv_new_injoy_match_img);
			viewHolder.tv_new_injoy_match_clubname = (TextView) convertView
					.findViewById(R.id.tv_new_injoy_match_clubname);
			viewHolder.tvMatchText = (TextView) convertView
					.findViewById(R.id.tv_match_text);
			viewHolder.tv_new_injoy_match_jifen = (TextView) convertView
					.findViewById(R.id.tv_new_injoy_match_jifen);
			viewHolder.tv_new_injoy_match_feiyong = (TextView) convertView
					.findViewById(R.id.tv_new_injoy_match_feiyong);
			viewHolder.tv_tv_new_injoy_match_time = (TextView) convertView
					.findViewById(R.id.tv_tv_new_injoy_match_time);
			viewHolder.tv_tv_new_injoy_match_address = (TextView) convertView
					.findViewById(R.id.tv_tv_new_injoy_match_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hashMap = ListData.get(position);
		// An icon loads only for a non-null, non-empty URL. Otherwise the gray placeholder also
		// replaces the image left on a recycled row.
		if (hashMap.get("club_icon") != null && !"".equals(hashMap.get("club_icon"))) {
			ImageUtill.loadImageByURL(context, hashMap.get("club_icon"),viewHolder.iv_new_injoy_match_img,100,100);
		}else{
			viewHolder.iv_new_injoy_match_img.setImageResource(R.color.gray_line);
		}
		
		if (hashMap.get("club") != null) {
			viewHolder.tv_new_injoy_match_clubname.setText(hashMap
					.get("club"));
		}

		// The summary order is men's doubles, men's singles, women's doubles, women's singles,
		// mixed doubles. Each is added as label, X, count, tab when the value is not null, empty
		// or "0". For example, mendoubles "3" with womensingles "1" gives "男双X3\t女单X1\t", and all
		// zeros give an empty string.
		sb = new StringBuffer("");
		if (hashMap.get("mendoubles") != null
				&& !"".equals(hashMap.get("mendoubles"))
				&& !"0".equals(hashMap.get("mendoubles"))) {
			sb.append("男双").append("X").append(hashMap.get("mendoubles"))
					.append("\t");
		}

		if (hashMap.get("mensingles") != null
				&& !"".equals(hashMap.get("mensingles"))
				&& !"0".equals(hashMap.get("mensingles")))

		{
			sb.append("男单").append("X").append(hashMap.get("mensingles"))
					.append("\t");
		}
		if (hashMap.get("womendoubles") != null
				&& !"".equals(hashMap.get("womendoubles"))
				&& !"0".equals(hashMap.get("womendoubles")))

		{
			sb.append("女双").append("X").append(hashMap.get("womendoubles"))
					.append("\t");
		}
		if (hashMap.get("womensingles") != null
				&& !"".equals(hashMap.get("womensingles"))
				&& !"0".equals(hashMap.get("womensingles")))

		{
			sb.append("女单").append("X").append(hashMap.get("womensingles"))
					.append("\t");
		}
		if (hashMap.get("mixeddoubles") != null
				&& !"".equals(hashMap.get("mixeddoubles"))
				&& !"0".equals(hashMap.get("mixeddoubles")))

		{
			sb.append("混双").append("X").append(hashMap.get("mixeddoubles"))
					.append("\t");
		}

		viewHolder.tvMatchText.setText(sb.toString());

		// Points and fee each carry a label prefix. When a key is absent, the view keeps whatever
		// text it already had.
		if (hashMap.get("integral") != null) {
			viewHolder.tv_new_injoy_match_jifen
					.setText("押注积分: " + hashMap.get("integral"));
		}
		if (hashMap.get("money") != null) {
			viewHolder.tv_new_injoy_match_feiyong.setText("比赛费用: "
					+ hashMap.get("money"));
		}

		if (hashMap.get("gametime") != null) {
			viewHolder.tv_tv_new_injoy_match_time.setText(hashMap
					.get("gametime"));
		}

		// Only city_name is checked; dist_name is appended after a comma as it is.
		if (hashMap.get("city_name") != null) {
			viewHolder.tv_tv_new_injoy_match_address.setText(hashMap
					.get("city_name") + "," + hashMap.get("dist_name"));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_new_injoy_match_img;
		TextView tv_new_injoy_match_clubname;
		TextView tvMatchText;
		TextView tv_new_injoy_match_jifen;
		TextView tv_new_injoy_match_feiyong;
		TextView tv_tv_new_injoy_match_time;
		TextView tv_tv_new_injoy_match_address;

	}
}
