/*
 * Ranked club list. Each row shows its 1-based place, a round icon, and name, honor and number
 * texts taken from a string map. getView inflates a row only when no recycled view is passed in,
 * caching child views in a ViewHolder tag. It rewrites every field on each bind so no value
 * carries over from a previous position.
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

public class HomePageClubListViewAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public HomePageClubListViewAdapter(ArrayList<HashMap<String, String>> listdata,
			Context context) {
		super();
		ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView still index the list directly.
		return ListData == null? 0: ListData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder =  new ViewHolder();
			convertView = inflater.inflate(R.layout.item_homepage_slidingtab_listview, null);
			viewHolder.tv_homepage_club_num = (TextView) convertView.findViewById(R.id.tv_homepage_club_num);
			viewHolder.civ_hotclub_icon = (CircleImageView) convertView
					.findViewById(R.id.civ_hotclub_icon);
			
			viewHolder.tv_hotclub_name = (TextView) convertView
					.findViewById(R.id.tv_hotclub_name);
			viewHolder.tv_hotclub_honor = (TextView) convertView
					.findViewById(R.id.tv_hotclub_honor);
			viewHolder.tv_hotclub_number = (TextView) convertView
					.findViewById(R.id.tv_hotclub_number);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> hashMap = ListData.get(position);
		// Both null and empty icon strings take the placeholder. A real icon goes to the circle
		// loader at 80 by 80.
		if (hashMap.get("icon") != null && !"".equals(hashMap.get("icon"))) {
			ImageUtill.loadCircleImageByURL(context, hashMap.get("icon"),
					viewHolder.civ_hotclub_icon,80,80);
		} else{
			viewHolder.civ_hotclub_icon.setImageResource(R.color.gray_line);	//没有图标时显示占位色
		}

		// Absent texts are cleared to an empty string, so a recycled row never keeps another
		// club's values.
		if (hashMap.get("club_name") != null) {
			viewHolder.tv_hotclub_name.setText(hashMap.get("club_name"));
		} else {
			viewHolder.tv_hotclub_name.setText("");
		}
		
		if (hashMap.get("honor") != null) {
			viewHolder.tv_hotclub_honor.setText(hashMap.get("honor"));
		} else {
			viewHolder.tv_hotclub_honor.setText("");
		}
		
		if (hashMap.get("number") != null) {
			viewHolder.tv_hotclub_number.setText(hashMap.get("number"));
		} else {
			viewHolder.tv_hotclub_number.setText("");
		}
		// The rank comes only from the position, so list order is the ranking; position 0 shows 1
		// and position 4 shows 5.
		viewHolder.tv_homepage_club_num.setText(""+(position+1));//设置名次
		
		return convertView;

	}

	class ViewHolder {
		CircleImageView civ_hotclub_icon;
		TextView tv_hotclub_name;
		TextView tv_hotclub_number;
		TextView tv_hotclub_honor;
		TextView tv_homepage_club_num;
	}

}
