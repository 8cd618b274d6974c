/*
 * Adapter that binds comment maps to item_lovedonation_comment rows and reuses each row's views
 * through the ViewHolder kept in its tag. Every bind overwrites the avatar, nickname, time and
 * message, so a recycled row keeps none of the text from the comment it showed before.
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
 * 公益评论列表：每行显示头像、昵称、时间和评论内容
 */
public class LoveDonationCommentListViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public LoveDonationCommentListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		this.ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; later binds read them from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lovedonation_comment, null);
			holder.civ_lovedonation_comment_avatar = (CircleImageView) convertView.findViewById(R.id.civ_lovedonation_comment_avatar);
			holder.tv_lovedonation_comment_nick = (TextView) convertView.findViewById(R.id.tv_lovedonation_comment_nick);
			holder.tv_lovedonation_comment_time = (TextView) convertView.findViewById(R.id.tv_lovedonation_comment_time);
			holder.tv_lovedonation_comment_content = (TextView) convertView.findViewById(R.id.tv_lovedonation_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		ImageUtill.loadCircleImageByURL(context, map.get("avatar"), holder.civ_lovedonation_comment_avatar, 100, 100);
		holder.tv_lovedonation_comment_nick.setText(map.get("nickname"));
		holder.tv_lovedonation_comment_time.setText(map.get("time"));
		// A missing key gives null, which TextView.setText shows as empty text.
		holder.tv_lovedonation_comment_content.setText(map.get("message"));
		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_lovedonation_comment_avatar;
		TextView tv_lovedonation_comment_nick;
		TextView tv_lovedonation_comment_time;
		TextView tv_lovedonation_comment_content;
	}
}
