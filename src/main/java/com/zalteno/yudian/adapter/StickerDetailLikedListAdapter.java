/*
 * Fills the grid of users who liked a post. Each cell loads the "avatar" URL into a circular image
 * and shows "nickname". Cells are reused through a ViewHolder in the view tag, and both fields are
 * rewritten on every bind.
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
 * 帖子详情的点赞列表：每格显示头像和昵称
 */
public class StickerDetailLikedListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller, who edits it and refreshes; a null list gives an empty grid.
	 */
	private ArrayList<HashMap<String, String>> ListData;

	public StickerDetailLikedListAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sticker_liked, null);
			holder.civ_sticker_liked_avatar = (CircleImageView) convertView.findViewById(R.id.civ_sticker_liked_avatar);
			holder.tv_sticker_liked_nickname = (TextView) convertView.findViewById(R.id.tv_sticker_liked_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		// Requested at 80 by 80 on each bind, so a reused cell switches to the current user's
		// avatar.
		ImageUtill.loadCircleImageByURL(context, map.get("avatar"), holder.civ_sticker_liked_avatar, 80, 80);
		// Unlike the tagged-user grid, the nickname is shown without an @ prefix.
		holder.tv_sticker_liked_nickname.setText(map.get("nickname"));
		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_sticker_liked_avatar;
		TextView tv_sticker_liked_nickname;
	}
}
