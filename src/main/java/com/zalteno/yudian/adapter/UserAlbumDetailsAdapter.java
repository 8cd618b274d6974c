/*
 * Fills a grid of pictures, loading each map's "image" value at 200 by 200 into one image view per
 * cell. The list type accepts maps with any value type, so subclasses such as UploadPictureAdapter
 * can pass string maps and other callers can pass object maps.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片格子：每格显示一张图片("image")
 */
public class UserAlbumDetailsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The bounded wildcard works because the adapter only reads from the list, which is why it can
	 * take lists of differently typed maps.
	 */
	private ArrayList<? extends HashMap<String, ?>> ListData;

	public UserAlbumDetailsAdapter(Context context, ArrayList<? extends HashMap<String, ?>> listdata) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_album_details, null);
			holder.iv_user_album_details_img = (ImageView) convertView.findViewById(R.id.iv_user_album_details_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf turns the stored value into URL text, whatever its type.
		ImageUtill.loadImageByURL(context, String.valueOf(ListData.get(position).get("image")), holder.iv_user_album_details_img, 200, 200);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_user_album_details_img;
	}
}
