/*
 * Binds a list of club string maps into grid cells, each showing an icon with name, honor and
 * number texts. getView inflates a cell only when no recycled view is passed in. It keeps the
 * cell's child views in a ViewHolder stored as the view's tag, then rewrites every field from the
 * map at that position.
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

public class ClubViewPagerGridViewAdapter extends BaseAdapter{

	/**
	 * Kept by reference as given to the constructor. A null list makes getCount return zero, but
	 * getItem and getView index into it directly.
	 */
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public ClubViewPagerGridViewAdapter(ArrayList<HashMap<String, String>> listdata,
			Context context) {
		super();
		ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		// Inflation and findViewById run once per new cell; a recycled cell skips them and reads
		// its holder back through getTag.
		if (convertView == null) {
			viewHolder =  new ViewHolder();
			convertView = inflater.inflate(R.layout.item_club_viewpager_gridview, null);
			viewHolder.iv_nearby_club_icon = (ImageView) convertView
					.findViewById(R.id.iv_nearby_club_icon);
			
			viewHolder.iv_nearby_club_name = (TextView) convertView
					.findViewById(R.id.iv_nearby_club_name);
			viewHolder.iv_nearby_club_honor = (TextView) convertView
					.findViewById(R.id.iv_nearby_club_honor);
			viewHolder.iv_nearby_club_number = (TextView) convertView
					.findViewById(R.id.iv_nearby_club_number);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> hashMap = ListData.get(position);
		// A missing icon falls back to the gray_line color resource, so a reused cell drops the
		// previous club's image. A present icon goes to the loader with a 100 by 100 size.
		if (hashMap.get("icon") != null) {
			ImageUtill.loadImageByURL(context, hashMap.get("icon"),
					viewHolder.iv_nearby_club_icon,100,100);
		} else {
			viewHolder.iv_nearby_club_icon.setImageResource(R.color.gray_line);
		}

		// Missing name, honor or number are set to an empty string rather than skipped. Skipping
		// would leave the text from whichever position last used this cell.
		if (hashMap.get("club_name") != null) {
			viewHolder.iv_nearby_club_name.setText(hashMap.get("club_name"));
		} else {
			viewHolder.iv_nearby_club_name.setText("");
		}
		
		if (hashMap.get("honor") != null) {
			viewHolder.iv_nearby_club_honor.setText(hashMap.get("honor"));
		} else {
			viewHolder.iv_nearby_club_honor.setText("");
		}
		
		if (hashMap.get("number") != null) {
			viewHolder.iv_nearby_club_number.setText(hashMap.get("number"));
		} else {
			viewHolder.iv_nearby_club_number.setText("");
		}
		
		return convertView;

	}

	class ViewHolder {
		ImageView iv_nearby_club_icon;
		TextView iv_nearby_club_name;
		TextView iv_nearby_club_number;
		TextView iv_nearby_club_honor;
	}

}
