/*
 * Fills an album grid. Each cell loads the "image" cover at 200 by 200 and shows "title" and the
 * picture count. Cells are recycled through a ViewHolder on the tag, so each bind rewrites all
 * three views.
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

/**
 * 相册列表：每格显示封面、相册名和图片张数
 */
public class UserAlbumAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, read on every bind; a null list gives zero cells.
	 */
	private ArrayList<HashMap<String, String>> ListData;

	public UserAlbumAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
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
		// New cells inflate item_user_album with a null parent and cache the cover, title and
		// count views; reused cells read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_album, null);
			holder.iv_user_album_cover = (ImageView) convertView.findViewById(R.id.iv_user_album_cover);
			holder.tv_user_album_title = (TextView) convertView.findViewById(R.id.tv_user_album_title);
			holder.tv_user_album_num = (TextView) convertView.findViewById(R.id.tv_user_album_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		//封面，没有图片时显示默认图
		ImageUtill.loadImageByURL(context, map.get("image"), holder.iv_user_album_cover, 200, 200);
		holder.tv_user_album_title.setText(map.get("title"));
		// The unit is appended to the count, so a "picture" value of "12" shows "12张".
		holder.tv_user_album_num.setText(map.get("picture") + "张");
		return convertView;
	}

	class ViewHolder {
		ImageView iv_user_album_cover;
		TextView tv_user_album_title;
		TextView tv_user_album_num;
	}
}
