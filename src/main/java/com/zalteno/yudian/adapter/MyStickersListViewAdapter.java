/*
 * Shows the user's stickers, one item_my_sticker_list row per map, with an image, title, content
 * and time. getView reuses rows through a ViewHolder tag and resizes the image view on each bind
 * through AppContext.setViewWidthHeight. It then writes or clears every field, so text from a
 * recycled row's earlier item does not remain.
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
 * 这个页面是我的贴纸的
 */
public class MyStickersListViewAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public MyStickersListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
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
		ViewHolder viewHolder;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_my_sticker_list, null);
			viewHolder.iv_mysticker_img = (ImageView) convertView.findViewById(R.id.iv_mysticker_img);

			viewHolder.my_sticker_title = (TextView) convertView.findViewById(R.id.my_sticker_title);
			viewHolder.my_sticker_content = (TextView) convertView.findViewById(R.id.my_sticker_content);
			viewHolder.tv_my_sticker_time = (TextView) convertView.findViewById(R.id.tv_my_sticker_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hashMap = ListData.get(position);

		// Runs on every bind, recycled or not, with 0.25 for both width and height, before any
		// image is loaded into the view.
		AppContext.setViewWidthHeight(viewHolder.iv_mysticker_img, 0.25,0.25, context);

		// Each field is written from the row's map, and cleared when its key is absent.
		if (hashMap.get("image") != null) {
			ImageUtill.loadImageByURL(context, hashMap.get("image"), viewHolder.iv_mysticker_img, 100, 100);
		} else {
			// With no image key, a gray color resource replaces whatever the recycled row showed
			// before.
			viewHolder.iv_mysticker_img.setImageResource(R.color.gray_line);
		}
		if (hashMap.get("subject") != null) {
			viewHolder.my_sticker_title.setText(hashMap.get("subject"));
		} else {
			viewHolder.my_sticker_title.setText("");
		}
		if (hashMap.get("content") != null) {
			viewHolder.my_sticker_content.setText(hashMap.get("content"));
		} else {
			viewHolder.my_sticker_content.setText("");
		}
		if (hashMap.get("time") != null) {
			viewHolder.tv_my_sticker_time.setText(hashMap.get("time"));
		} else {
			viewHolder.tv_my_sticker_time.setText("");
		}

		return convertView;
	}
	class ViewHolder {
		ImageView iv_mysticker_img;
		TextView my_sticker_title;
		TextView my_sticker_content;
		TextView tv_my_sticker_time;
	}

}
