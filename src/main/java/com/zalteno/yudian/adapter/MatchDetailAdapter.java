/*
 * Renders comment rows for a ListView from object maps holding a floor number, message, time,
 * nickname, avatar URL and a list of mentioned members. getView recycles row views through a
 * ViewHolder kept in the view tag, fills the texts, loads or clears the avatar with Picasso, and
 * joins the mentioned nicknames into one line.
 */
package com.zalteno.yudian.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.MyListView;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchDetailAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> listData = null;
	private Context context;
	private CommentDetailsListAdapter adapter;

	public MatchDetailAdapter(ArrayList<HashMap<String, Object>> listdata,
			Context context) {
		listData = listdata;
		this.context = context;

	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size(); // 0避免圈报错信息
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(19)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_training_comment, null);

			holder.civ_training_comment_avatar = (CircleImageView) convertView
					.findViewById(R.id.civ_training_comment_avatar);
			holder.ll_training_comment_reply = (MyListView) convertView
					.findViewById(R.id.ll_training_comment_reply);
			holder.tv_training_comment_content = (TextView) convertView
					.findViewById(R.id.tv_training_comment_content);
			holder.tv_training_comment_floor = (TextView) convertView
					.findViewById(R.id.tv_training_comment_floor);
			holder.tv_training_comment_nick = (TextView) convertView
					.findViewById(R.id.tv_training_comment_nick);
			holder.tv_training_comment_time = (TextView) convertView
					.findViewById(R.id.tv_training_comment_time);
			holder.tv_training_comment_atmember = (TextView) convertView
					.findViewById(R.id.tv_training_comment_atmember);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> map = listData.get(position);

		// String concatenation turns each Object value into text, so numeric floors or times show
		// without a cast.
		holder.tv_training_comment_floor.setText(map.get("position") + "");// 楼层
		holder.tv_training_comment_content.setText(map.get("message") + "");// 内容
		holder.tv_training_comment_time.setText(map.get("time") + "");// 时间
		holder.tv_training_comment_nick.setText(map.get("nickname") + "");// 昵称

		// The avatar value is checked for null and, after conversion to text, for an empty string
		// before Picasso loads it scaled to 100 by 100.
		if (map.get("avatar") != null && !"".equals(map.get("avatar") + ""))
			Picasso.with(context).load(map.get("avatar") + "").resize(100, 100)
					.into(holder.civ_training_comment_avatar);
		else {
			// A recycled row may still have a Picasso load running for an earlier row's avatar;
			// cancelling it keeps that load from replacing the gray placeholder set next.
			Picasso.with(context).cancelRequest(holder.civ_training_comment_avatar);
			holder.civ_training_comment_avatar.setImageResource(R.color.gray_line);
		}
		// Each row map is expected to carry an atmember list of string maps, since the loop below
		// iterates it directly.
		ArrayList<HashMap<String, String>> atmemberList = (ArrayList<HashMap<String, String>>) map
				.get("atmember");
		// Every nickname is prefixed with ",@", so members A and B give ",@A,@B"; substring(1)
		// drops the first comma to show "@A,@B", and an empty list clears the text so a recycled
		// row shows no earlier mentions.
		StringBuffer sb = new StringBuffer();
		for (HashMap<String, String> memberMap : atmemberList) {
			sb.append(",@" + memberMap.get("nickname"));
		}
		if (sb.length() > 0)
			holder.tv_training_comment_atmember.setText(sb.substring(1));
		else
			holder.tv_training_comment_atmember.setText("");
		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_training_comment_avatar; // 头像
		TextView tv_training_comment_nick; // 昵称
		TextView tv_training_comment_time; // 时间
		TextView tv_training_comment_floor; // 楼层
		TextView tv_training_comment_content; // 内容
		MyListView ll_training_comment_reply; // 回复布局
		TextView tv_training_comment_atmember;// @成员
	}
}
