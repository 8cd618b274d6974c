/*
 * Fills the grid of users tagged in a post's detail view, showing each "nickname" with an @
 * prefix. Each cell has a single text view, cached in a ViewHolder on the view tag so recycled
 * cells skip the lookup.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子详情的@列表：每格显示"@昵称"
 */
public class StickerDetailATListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;

	public StickerDetailATListAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sticker_at, null);
			holder.tv_sticker_at_nickname = (TextView) convertView.findViewById(R.id.tv_sticker_at_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The map is read directly by position. The nickname "abc" shows "@abc", and a missing key
		// shows "@null" because string concatenation turns null into "null".
		holder.tv_sticker_at_nickname.setText("@" + ListData.get(position).get("nickname"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_sticker_at_nickname;
	}
}
