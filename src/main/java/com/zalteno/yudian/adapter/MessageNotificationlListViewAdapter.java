/*
 * Lists system notifications, each a string map with title, msg, time, read flag and status.
 * getView reuses row views through a ViewHolder in the view tag, wires the delete button to report
 * its row position through Callback, shows a red dot for unread items and picks an icon by status.
 * The adapter itself removes nothing; it only reports the position.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

//系统消息适配器
public class MessageNotificationlListViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;// 定义一个数组也可以换成具体的类
	private Context context;
	private Callback callback;

	/**
	 * 构造方法，对adapter进行初始化
	 * 
	 * @param listdata
	 *            数据集合
	 * @param context
	 *            上下文
	 */
public MessageNotificationlListViewAdapter(ArrayList<HashMap<String, String>> listdata,Context context,Callback callback) {
		
		this.ListData = listdata;
		this.context = context;
		this.callback = callback;
	}

	// 得到listview条目的总和
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	// 得到数据集合里面的某项数据
	public Object getItem(int position) {
		return ListData.get(position);
	}

	// 得到某项数据的id
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		if (convertView == null) {
			// 由于是重新生成的，在这里new新的holder
			viewHolder = new ViewHolder();

			convertView = layoutInflater.inflate(
					R.layout.item_message_notification, null);
			// 将控件得到viewholder中

			viewHolder.tv_msgnotion_title = (TextView) convertView
					.findViewById(R.id.tv_msgnotion_title);

			viewHolder.tv_notification_message_item_tiem = (TextView) convertView
					.findViewById(R.id.tv_notification_message_item_tiem);
			viewHolder.tv_msgnotion_content = (TextView) convertView
					.findViewById(R.id.tv_msgnotion_content);
			viewHolder.civ_messagenotifiction_img = (CircleImageView) convertView
					.findViewById(R.id.civ_messagenotifiction_img);

			viewHolder.leftlayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_notification_msg_left);
			viewHolder.ll_message_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_message_layout);

			viewHolder.btn_todelete_message = (FilterButton) convertView
					.findViewById(R.id.btn_todelete_message);
			viewHolder.iv_notificationmsg_redpoint = (CircleImageView) convertView
					.findViewById(R.id.iv_notificationmsg_redpoint);
			
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 将数据写到条目布局上

		HashMap<String, String> hashMap = ListData.get(position);
		// Set on every bind because the listener captures this call's position; a reused row would
		// otherwise report the position it was built for.
		viewHolder.btn_todelete_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.delete(position);
			}
		});

		// Title, message and time are set only when the map holds them.
		if (hashMap.get("title") != null)
			viewHolder.tv_msgnotion_title.setText(hashMap.get("title"));
		
		// Only a read value of exactly "1" hides the red dot; a missing flag or any other value
		// such as "0" counts as unread and shows it.
		if (hashMap.get("read") != null && "1".equals(hashMap.get("read")))
			viewHolder.iv_notificationmsg_redpoint.setVisibility(View.GONE);
		else 
			viewHolder.iv_notificationmsg_redpoint.setVisibility(View.VISIBLE);
			
		
		if (hashMap.get("msg") != null)
			viewHolder.tv_msgnotion_content.setText(hashMap.get("msg"));
		if (hashMap.get("time") != null)
			viewHolder.tv_notification_message_item_tiem.setText(hashMap
					.get("time"));
		// The switch on a String compares with equals: status "0" shows login_user, "1" shows
		// result_add and any other value slide_img1, while a missing status skips the switch and
		// changes no icon.
		if (hashMap.get("status") != null)
			switch (hashMap.get("status")) {
			case "0":
				viewHolder.civ_messagenotifiction_img
						.setImageResource(R.mipmap.login_user);
				break;
			case "1":
				viewHolder.civ_messagenotifiction_img
						.setImageResource(R.mipmap.result_add);
				break;
			default:
				viewHolder.civ_messagenotifiction_img
						.setImageResource(R.mipmap.slide_img1);
				break;
			}
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_msgnotion_title, tv_notification_message_item_tiem,
		tv_msgnotion_content;
		CircleImageView civ_messagenotifiction_img, iv_notificationmsg_redpoint;
		FilterButton btn_todelete_message;
		RelativeLayout leftlayout;
		LinearLayout ll_message_layout;

	}
	/**
	 * Receives the position whose delete button was tapped; ListData is not changed by the adapter
	 * before or after this call.
	 */
	public interface Callback{
		void delete(int position);
	}

}
