/*
 * Binds trainer listing rows from string maps: a large picture from "avatar", a small circular
 * image from "icon", and the nickname, category "name", address and distance as text. Each row
 * reuses a ViewHolder held in the tag, and every bind rewrites all six views.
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
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainerShowListViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public TrainerShowListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		super();
		ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return ListData==null?0:ListData.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent; lookups happen once per new row and are kept in the
			// tag.
			convertView = layoutInflater.inflate(R.layout.item_trainer_show_list, null);
			viewHolder.iv_trainer_show_img = (ImageView) convertView.findViewById(R.id.iv_trainer_show_img);
			viewHolder.tv_trainer_name = (TextView) convertView.findViewById(R.id.tv_trainer_name);
			viewHolder.tv_trainer_address = (TextView) convertView.findViewById(R.id.tv_trainer_address);
			viewHolder.tv_trainer_distance = (TextView) convertView.findViewById(R.id.tv_trainer_distance);
			viewHolder.tv_trainer_post = (TextView) convertView.findViewById(R.id.tv_trainer_post);
			viewHolder.tv_trainer_avatar = (CircleImageView) convertView.findViewById(R.id.tv_trainer_avatar);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> map = (HashMap<String, String>) ListData.get(position);
		// The sizing call with factors 0.4 and 0.32 runs on each bind, ahead of the 300 by 280
		// image load.
		AppContext.setViewWidthHeight(viewHolder.iv_trainer_show_img, 0.4, 0.32, context);
		ImageUtill.loadImageByURL(context, map.get("avatar"), viewHolder.iv_trainer_show_img, 300, 280);
		// The "icon" image goes into the circular view named tv_trainer_avatar, at 30 by 30, while
		// "avatar" fills the large picture above.
		ImageUtill.loadImageByURL(context, map.get("icon"), viewHolder.tv_trainer_avatar, 30, 30);
		viewHolder.tv_trainer_name.setText(map.get("nickname"));
		//显示类别
		viewHolder.tv_trainer_post.setText(map.get("name"));
		viewHolder.tv_trainer_address.setText(map.get("address"));
		// Distance is displayed exactly as the map's string, with no unit or rounding added.
		viewHolder.tv_trainer_distance.setText(map.get("distance"));
		return convertView;
	}

	/**
	 * The circular view is held as CircleImageView, so the cast at lookup fails if the layout uses
	 * another view type there.
	 */
	class ViewHolder {
		ImageView iv_trainer_show_img;
		CircleImageView tv_trainer_avatar;
		TextView tv_trainer_post;
		TextView tv_trainer_name;
		TextView tv_trainer_address;
		TextView tv_trainer_distance;
	}
}
