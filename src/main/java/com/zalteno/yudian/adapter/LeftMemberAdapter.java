/*
 * Binds member rows, each a string map with nickname, level and avatar, to item_member_left views
 * for a ListView. getView reuses recycled rows through a ViewHolder stored as the view tag, then
 * fills the name and level text and shows either a placeholder or an avatar loaded from its URL
 * through ImageUtill.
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

public class LeftMemberAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> array;
	private LayoutInflater inflater;

	public LeftMemberAdapter(Context context,
			ArrayList<HashMap<String, String>> array) {
		super();
		this.context = context;
		this.array = array;
		// from is a static LayoutInflater method, so calling it through the field name works even
		// though the field is still null at this point.
		this.inflater = inflater.from(context);
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.size(); // 0避免圈报错信息
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled convertView already holds its ViewHolder in the tag, so the findViewById
		// lookups run only once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_member_left, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.cv_member_left_avatar);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_member_left_nickname);
			holder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_member_left_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> hashMap = array.get(position);
		holder.tv_name.setText(hashMap.get("nickname"));
		holder.tv_level.setText(hashMap.get("level"));
		// A missing or empty avatar shows the bundled noimage picture; any other value is fetched
		// from its URL at 100 by 100.
		if("".equals(hashMap.get("avatar"))||hashMap.get("avatar")==null)
		holder.iv.setImageResource(R.mipmap.noimage);
		else if(!"".equals(hashMap.get("avatar"))||hashMap.get("avatar")!=null)
		ImageUtill.loadImageByURL(context, hashMap.get("avatar"), holder.iv,
				100, 100);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_level;
		private ImageView iv;
	}
}
