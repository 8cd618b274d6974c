/*
 * Fills a horizontal list of the clubs a coach belongs to, loading "club_icon" into a circular
 * image and showing "club_name". Each cell keeps its views in a ViewHolder on the tag, so recycled
 * cells are rebound without new lookups.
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
 * 教练详情的所在俱乐部横向列表：每格显示俱乐部图标和名称
 */
public class TrainerDetailClubListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same list the caller holds; a null list reports zero cells.
	 */
	private ArrayList<HashMap<String, String>> ListData;

	public TrainerDetailClubListAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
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
		// The row is inflated with a null parent, so it is built without the container's layout
		// parameters.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_trainer_detail_club, null);
			holder.civ_trainer_club_icon = (CircleImageView) convertView.findViewById(R.id.civ_trainer_club_icon);
			holder.tv_trainer_club_name = (TextView) convertView.findViewById(R.id.tv_trainer_club_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		// The icon URL goes to the loader unchanged at 80 by 80 on each bind, so a reused cell is
		// refreshed with the current club's icon.
		ImageUtill.loadCircleImageByURL(context, map.get("club_icon"), holder.civ_trainer_club_icon, 80, 80);
		holder.tv_trainer_club_name.setText(map.get("club_name"));
		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_trainer_club_icon;
		TextView tv_trainer_club_name;
	}
}
