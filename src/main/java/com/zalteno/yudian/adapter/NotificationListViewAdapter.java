/*
 * Shows a message list with exactly two fixed rows, whatever the list passed in holds. Position 0
 * is a system notice and position 1 an invitation, each with its own icon, title and sample text.
 * The constructor's list is read only by getItem, and rows are reused through a ViewHolder tag.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息通知列表，固定显示两条示例消息
 */
public class NotificationListViewAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public NotificationListViewAdapter(
			ArrayList<HashMap<String, String>> listdata, Context context) {
		this.ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is fixed at two, so getItem reads list positions 0 and 1 and needs at least
		// two entries to return an item.
		return 2;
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
			convertView = layoutInflater
					.inflate(R.layout.item_notification, null);
			viewHolder.iv_messagenotifiction_img = (ImageView) convertView
					.findViewById(R.id.iv_messagenotifiction_img);
			viewHolder.iv_notificationmsg_redpoint = (CircleImageView) convertView
					.findViewById(R.id.iv_notificationmsg_redpoint);

			viewHolder.tv_msgnotion_title = (TextView) convertView
					.findViewById(R.id.tv_msgnotion_title);
			viewHolder.tv_notification_message_item_time = (TextView) convertView
					.findViewById(R.id.tv_notification_message_item_time);
			viewHolder.tv_msgnotion_content = (TextView) convertView
					.findViewById(R.id.tv_msgnotion_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both cases set the icon, title and content, so a recycled row switching positions shows
		// none of its old values. The time and red point views are looked up but not written here.
		switch (position) {
		case 0:
			viewHolder.iv_messagenotifiction_img
					.setImageResource(R.mipmap.mail_system_icon);
			viewHolder.tv_msgnotion_title.setText("系统通知");
			viewHolder.tv_msgnotion_content
					.setText("您报名参加的“晨星俱乐部”VS“远山球会”已报名成功");
			break;
		case 1:
			viewHolder.iv_messagenotifiction_img
					.setImageResource(R.mipmap.mail_add_friend);
			viewHolder.tv_msgnotion_title.setText("邀请列表");
			viewHolder.tv_msgnotion_content
					.setText("用户 王小明 邀请您参加“上沙羽毛球VS下沙羽毛球”比赛");
			break;
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout leftlayout;
		ImageView iv_messagenotifiction_img;
		CircleImageView iv_notificationmsg_redpoint;
		TextView tv_msgnotion_title;
		TextView tv_notification_message_item_time;
		TextView tv_msgnotion_content;
		FilterButton btn_todelete_message;
		LinearLayout ll_message_layout;
	}

}
