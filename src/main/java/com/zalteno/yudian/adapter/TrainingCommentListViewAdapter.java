/*
 * Shows comment rows whose maps hold mixed values: text fields, an avatar URL, a nested list of
 * reply maps and a list of mentioned members. Each bind builds a new CommentDetailsListAdapter for
 * the nested replies, sets it on the row's inner list, and joins the mentioned nicknames into one
 * line. Avatars load through Picasso, with a gray placeholder when the avatar text is empty.
 */
package com.zalteno.yudian.adapter;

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

public class TrainingCommentListViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> ListData;
	private Context context;
	/**
	 * Holds only the nested adapter made for the row bound last; each getView replaces it.
	 */
	private CommentDetailsListAdapter adapter;

	public TrainingCommentListViewAdapter(ArrayList<HashMap<String, Object>> listdata, Context context) {
		super();
		ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ListData==null?0:ListData.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_training_comment, null);
			holder.civ_training_comment_avatar = (CircleImageView) convertView.findViewById(R.id.civ_training_comment_avatar);
			holder.ll_training_comment_reply = (MyListView) convertView.findViewById(R.id.ll_training_comment_reply);
			holder.tv_training_comment_content = (TextView) convertView.findViewById(R.id.tv_training_comment_content);
			holder.tv_training_comment_floor = (TextView) convertView.findViewById(R.id.tv_training_comment_floor);
			holder.tv_training_comment_nick = (TextView) convertView.findViewById(R.id.tv_training_comment_nick);
			holder.tv_training_comment_time = (TextView) convertView.findViewById(R.id.tv_training_comment_time);
			holder.tv_training_comment_atmember = (TextView) convertView.findViewById(R.id.tv_training_comment_atmember);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = (HashMap<String, Object>) ListData.get(position);
		// Appending "" turns each Object into text, so a missing key shows as null and a number
		// such as 3 shows as 3.
		holder.tv_training_comment_floor.setText(map.get("position")+"");
		holder.tv_training_comment_content.setText(map.get("message")+"");
		holder.tv_training_comment_time.setText(map.get("time")+"");
		holder.tv_training_comment_nick.setText(map.get("nickname")+"");
		// Picasso loads only when the avatar's text form is non-empty; loaded images are
		// resized to 100 by 100.
		if(! "".equals(map.get("avatar")+"")){
			Picasso.with(context).load(map.get("avatar")+"").resize(100, 100).into(holder.civ_training_comment_avatar);
		}else{
			// Cancelling first keeps an earlier load started for this recycled view from replacing
			// the gray placeholder.
			Picasso.with(context).cancelRequest(holder.civ_training_comment_avatar);
			holder.civ_training_comment_avatar.setImageResource(R.color.gray_line);
		}
		// The "comment" value is cast unchecked to a list of Object maps and handed to a fresh
		// nested adapter each time the row binds.
		adapter = new CommentDetailsListAdapter(context, (ArrayList<HashMap<String, Object>>) map.get("comment"));
		holder.ll_training_comment_reply.setAdapter(adapter);
		ArrayList<HashMap<String, String>> atMemberList = (ArrayList<HashMap<String, String>>) map.get("atmember");
		StringBuffer sb = new StringBuffer();
		// Each nickname is prefixed with a comma and @, so names a and b build ",@a,@b";
		// substring(1) then drops the leading comma to give "@a,@b".
		for(HashMap<String,String> atMap : atMemberList){
			sb.append(",@"+atMap.get("nickname"));
		}
		if(sb.length()>0){
			holder.tv_training_comment_atmember.setText(sb.substring(1));
		}else{
			// Clearing the text when nobody is mentioned stops a recycled row from showing old
			// mentions.
			holder.tv_training_comment_atmember.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_training_comment_atmember;
		TextView tv_training_comment_floor;
		TextView tv_training_comment_nick;
		TextView tv_training_comment_time;
		TextView tv_training_comment_content;
		CircleImageView civ_training_comment_avatar;
		MyListView ll_training_comment_reply;
	}
}
