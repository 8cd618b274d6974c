/*
 * Fills summary rows from string maps: a header image from "image", then title, author, content,
 * reply count and view count from "subject", "author", "content", "replies" and "views". Views are
 * reused through a ViewHolder held in the tag, and each call rebinds every field so no text from a
 * recycled row survives.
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

public class SummaryActivityListViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public SummaryActivityListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		super();
		ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list shows nothing instead of failing.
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent; the holder then caches each child lookup so later calls
			// skip findViewById.
			convertView = layoutInflater.inflate(R.layout.item_summaryactiviyt_list, null);
			viewHolder.iv_training_list_img = (ImageView) convertView.findViewById(R.id.iv_training_list_img);
			viewHolder.summary_title = (TextView) convertView.findViewById(R.id.summary_title);
			viewHolder.summary_content = (TextView) convertView.findViewById(R.id.summary_content);
			viewHolder.summary_sponsor = (TextView) convertView.findViewById(R.id.summary_sponsor);
			viewHolder.tv_trainer_comment = (TextView) convertView.findViewById(R.id.tv_trainer_comment);
			viewHolder.tv_trainer_views = (TextView) convertView.findViewById(R.id.tv_trainer_views);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = (HashMap<String, String>) ListData.get(position);

		// The sizing call with factors 1.0 and 0.4 runs on every bind, before the image is loaded
		// at 400 by 200.
		AppContext.setViewWidthHeight(viewHolder.iv_training_list_img, 1.0, 0.4, context);
		ImageUtill.loadImageByURL(context, map.get("image"), viewHolder.iv_training_list_img, 400, 200);

		viewHolder.summary_title.setText(map.get("subject"));
		viewHolder.summary_sponsor.setText(map.get("author"));
		viewHolder.summary_content.setText(map.get("content"));
		// Reply and view counts are shown as the strings the map holds, with no number formatting.
		viewHolder.tv_trainer_comment.setText(map.get("replies"));
		viewHolder.tv_trainer_views.setText(map.get("views"));

		return convertView;
	}

	/**
	 * Holds the six child views found once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_training_list_img;
		TextView summary_title;
		TextView summary_content;
		TextView summary_sponsor;
		TextView tv_trainer_comment;
		TextView tv_trainer_views;
	}
}
