/*
 * Hot video rows showing a cover image, subject, content, author name, reply count and view count
 * from string maps. getView inflates a row only when no recycled view is given and caches its
 * child views in a ViewHolder tag. Every bind loads the cover through
 * ImageUtill.loadCircleImageByURL at 200 by 150 and copies the text values unchanged into their
 * views.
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
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageHotVideoListViewAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public HomePageHotVideoListViewAdapter(ArrayList<HashMap<String, String>> listdata,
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
		// Child lookups run once per inflated row; recycled rows read them back from the tag.
		if (convertView == null) {
			viewHolder =  new ViewHolder();
			convertView = inflater.inflate(R.layout.item_hompage_hotvideo, null);
			viewHolder.iv_home_hotvideo_img = (ImageView) convertView
					.findViewById(R.id.iv_home_hotvideo_img);
			viewHolder.homepage_hotvideo_title = (TextView) convertView.findViewById(R.id.homepage_hotvideo_title);
			viewHolder.homepage_hotvideo_content = (TextView) convertView.findViewById(R.id.homepage_hotvideo_content);
			viewHolder.homepage_hotvideo_nick = (TextView) convertView.findViewById(R.id.homepage_hotvideo_nick);
			viewHolder.tv_homepage_hotvideo_photo_conment= (TextView) convertView.findViewById(R.id.tv_homepage_hotvideo_photo_conment);
			viewHolder.tv_homepage_hotvideo_photo_video= (TextView) convertView.findViewById(R.id.tv_homepage_hotvideo_photo_video);
			viewHolder.civ_homepage_hotvideo_photo= (CircleImageView) convertView.findViewById(R.id.civ_homepage_hotvideo_photo);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> hashMap = ListData.get(position);
		// The "image" value is handed to the loader as is, with a 200 by 150 size, into a plain
		// ImageView.
		ImageUtill.loadCircleImageByURL(context, hashMap.get("image"), viewHolder.iv_home_hotvideo_img,200,150);
		// Each text value goes straight to setText with no fallback, so what a row shows depends
		// only on its own map.
		viewHolder.homepage_hotvideo_title.setText(hashMap.get("subject"));
		viewHolder.homepage_hotvideo_content.setText(hashMap.get("content"));
		viewHolder.homepage_hotvideo_nick.setText(hashMap.get("name"));
		// The "replies" and "views" strings fill the two counter views without any number
		// formatting.
		viewHolder.tv_homepage_hotvideo_photo_conment.setText(hashMap.get("replies"));
		viewHolder.tv_homepage_hotvideo_photo_video.setText(hashMap.get("views"));
		
		return convertView;

	}

	class ViewHolder {
		ImageView iv_home_hotvideo_img;
		TextView homepage_hotvideo_title;
		TextView homepage_hotvideo_content;
		TextView homepage_hotvideo_nick;
		TextView tv_homepage_hotvideo_photo_video;
		TextView tv_homepage_hotvideo_photo_conment;
		CircleImageView  civ_homepage_hotvideo_photo;
	}

}
