/*
 * Fills the list of ongoing charity activities. Each row sizes and loads a banner image, then
 * shows the subject, author, executor, end time and content from string keys. Views are cached in
 * a ViewHolder on the row tag, and every field is rewritten on each bind so recycled rows carry
 * nothing over.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 进行中的公益活动：每行显示图片、标题、发起人、执行平台、截止时间和简介
 */
public class UnderwayActivityListViewAdapter extends BaseAdapter {
	/**
	 * Shared with the caller and read on each bind; null means no rows.
	 */
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public UnderwayActivityListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		super();
		ListData = listdata;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_underway_activity, null);
			viewHolder.iv_underway_img = (ImageView) convertView.findViewById(R.id.iv_underway_img);
			viewHolder.tv_underway_title = (TextView) convertView.findViewById(R.id.tv_underway_title);
			viewHolder.tv_underway_author = (TextView) convertView.findViewById(R.id.tv_underway_author);
			viewHolder.tv_underway_executor = (TextView) convertView.findViewById(R.id.tv_underway_executor);
			viewHolder.tv_underway_endtime = (TextView) convertView.findViewById(R.id.tv_underway_endtime);
			viewHolder.tv_underway_content = (TextView) convertView.findViewById(R.id.tv_underway_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);

		// The image size is set through AppContext with factors 1.0 and 0.4 before loading. This
		// repeats on every bind because the holder is reused.
		AppContext.setViewWidthHeight(viewHolder.iv_underway_img, 1.0, 0.4, context);
		// The loader is asked for a 400 by 200 image from the "image" URL.
		ImageUtill.loadImageByURL(context, map.get("image"), viewHolder.iv_underway_img, 400, 200);

		// The title comes from the "subject" key, not "title".
		viewHolder.tv_underway_title.setText(map.get("subject"));
		viewHolder.tv_underway_author.setText(map.get("author"));
		viewHolder.tv_underway_executor.setText(map.get("executor"));
		// endtime is shown exactly as the map holds it; nothing here formats it.
		viewHolder.tv_underway_endtime.setText(map.get("endtime"));
		viewHolder.tv_underway_content.setText(map.get("content"));

		return convertView;
	}

	class ViewHolder {
		ImageView iv_underway_img;
		TextView tv_underway_title;
		TextView tv_underway_author;
		TextView tv_underway_executor;
		TextView tv_underway_endtime;
		TextView tv_underway_content;
	}
}
