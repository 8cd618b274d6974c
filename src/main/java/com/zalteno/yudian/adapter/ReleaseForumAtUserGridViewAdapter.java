/*
 * Fills a grid of users tagged in a new forum post. Each cell loads the "avatar" URL into a
 * circular image and shows "nickname" behind an @ sign. Cells are recycled through a ViewHolder
 * stored in the view tag, and the shared list is read by position on every bind.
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
 * 发帖时@的用户：每格显示头像和"@昵称"
 */
public class ReleaseForumAtUserGridViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public ReleaseForumAtUserGridViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_release_forum_at_user, null);
			holder.civ_at_user_avatar = (CircleImageView) convertView.findViewById(R.id.civ_at_user_avatar);
			holder.tv_at_user_nickname = (TextView) convertView.findViewById(R.id.tv_at_user_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		// The avatar is requested at 80 by 80 on every bind, so a recycled cell shows the new
		// user's picture rather than keeping the old one.
		ImageUtill.loadCircleImageByURL(context, map.get("avatar"), holder.civ_at_user_avatar, 80, 80);
		// For the nickname "abc" the cell shows "@abc".
		holder.tv_at_user_nickname.setText("@" + map.get("nickname"));
		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_at_user_avatar;
		TextView tv_at_user_nickname;
	}
}
