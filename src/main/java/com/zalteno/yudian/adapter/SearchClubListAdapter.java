/*
 * Fills the club search results. Each row loads a circular icon and shows the name, honors, member
 * count and region from string map keys. Rows are recycled through a ViewHolder in the tag, so
 * every field is written on each bind to overwrite the previous club's values.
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

/**
 * 搜索俱乐部结果：每行显示图标、名称、荣誉、成员数和所在地区
 */
public class SearchClubListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference from the caller; a null list makes getCount return 0.
	 */
	private ArrayList<HashMap<String, String>> ListData;

	public SearchClubListAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
		this.context = context;
		this.ListData = listdata;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_club, null);
			holder.civ_search_club_icon = (CircleImageView) convertView.findViewById(R.id.civ_search_club_icon);
			holder.tv_search_club_name = (TextView) convertView.findViewById(R.id.tv_search_club_name);
			holder.tv_search_club_honor = (TextView) convertView.findViewById(R.id.tv_search_club_honor);
			holder.tv_search_club_number = (TextView) convertView.findViewById(R.id.tv_search_club_number);
			holder.tv_search_club_location = (TextView) convertView.findViewById(R.id.tv_search_club_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		//图标
		if (map.get("icon") != null && !"".equals(map.get("icon"))) {
			ImageUtill.loadCircleImageByURL(context, map.get("icon"), holder.civ_search_club_icon, 80, 80);
		} else {
			holder.civ_search_club_icon.setImageResource(R.color.gray_line);
		}
		//名称
		holder.tv_search_club_name.setText(map.get("club_name"));
		//荣誉
		holder.tv_search_club_honor.setText(map.get("honor"));
		//成员数量
		holder.tv_search_club_number.setText(map.get("number"));
		//地区，如"广东省，深圳市"
		holder.tv_search_club_location.setText(map.get("prov_name"));
		// The province is written first and is replaced only when "city_name" exists; with
		// prov_name "广东省" and no city_name the row reads just "广东省".
		if (map.get("city_name") != null) {
			// Overwriting here instead of branching leaves the province-only text as the default
			// for every row.
			holder.tv_search_club_location.setText(map.get("prov_name") + "，" + map.get("city_name"));
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_search_club_icon;
		TextView tv_search_club_name;
		TextView tv_search_club_honor;
		TextView tv_search_club_number;
		TextView tv_search_club_location;
	}
}
