/*
 * Binds a list of string maps, one per training video, to rows of the item_training_video layout.
 * getView inflates a row only when no recycled view is given, caches its child views in a
 * ViewHolder stored as the row's tag, and then fills every field from the map at that position.
 * The avatar and cover image are loaded by URL through ImageUtill.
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

public class TrainingVideoListViewAdapter extends BaseAdapter{
	
	/**
	 * Backing rows, held by reference. Each map supplies the keys subject, content, nickname,
	 * replies, views, avatar and image, and getCount treats a null list as empty.
	 */
	private ArrayList<HashMap<String,String>> ListData;
	private Context context;
	
	public TrainingVideoListViewAdapter(ArrayList<HashMap<String,String>> listdata,Context context){
		this.ListData = listdata;
		this.context = context;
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
		LayoutInflater inflater = LayoutInflater.from(context);
		
		ViewHolder viewHolder;
		
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
		// per inflated row.
		if(convertView==null){
			viewHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_training_video, null);
			viewHolder.iv_training_list_img = (ImageView) convertView.findViewById(R.id.iv_training_list_img);
			viewHolder.tv_training_list_title = (TextView) convertView.findViewById(R.id.tv_training_list_title);
			viewHolder.tv_training_list_content = (TextView) convertView.findViewById(R.id.tv_training_list_content);
			viewHolder.tv_training_list_name = (TextView) convertView.findViewById(R.id.tv_training_list_name);
			viewHolder.tv_trainer_comment = (TextView) convertView.findViewById(R.id.tv_trainer_comment);
			viewHolder.tv_training_list_play = (TextView) convertView.findViewById(R.id.tv_training_list_play);
			viewHolder.civ_training_video_avatrar = (CircleImageView) convertView.findViewById(R.id.civ_training_video_avatrar);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every view is reset on each call, so a recycled row never keeps text or images from the
		// item it showed before.
		HashMap<String,String> map = ListData.get(position);
		AppContext.setViewWidthHeight(viewHolder.iv_training_list_img, 1.0, 0.4, context);
		viewHolder.tv_training_list_title.setText(map.get("subject"));
		viewHolder.tv_training_list_content.setText(map.get("content"));
		viewHolder.tv_training_list_name.setText(map.get("nickname"));
		viewHolder.tv_trainer_comment.setText(map.get("replies"));
		viewHolder.tv_training_list_play.setText(map.get("views"));
		
		// The avatar is requested at 30 by 30 and the cover at 400 by 200.
		ImageUtill.loadImageByURL(context, map.get("avatar"), viewHolder.civ_training_video_avatrar, 30, 30);
		ImageUtill.loadImageByURL(context, map.get("image"), viewHolder.iv_training_list_img, 400, 200);
		
		return convertView;
	}
	
	/**
	 * Holds the child views found at inflation. It is attached with setTag and read back with
	 * getTag when a row is recycled.
	 */
	class ViewHolder{
		ImageView iv_training_list_img;
		TextView tv_training_list_title;
		TextView tv_training_list_content;
		TextView tv_training_list_name;
		TextView tv_trainer_comment;
		TextView tv_training_list_play;
		CircleImageView civ_training_video_avatrar;
	}
}
