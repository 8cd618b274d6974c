/*
 * Opens activity_notificationmessage_friend and looks up its MyListView in initUI. It sets no
 * adapter, loads no data and registers no events.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivityNotMove;

public class ActivityMessageNotificationFriend extends MyBaseActivityNotMove {
	private MyListView list_message_myfirend;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		findId();

	}

	private void findId() {
		list_message_myfirend = (MyListView) viewId(R.id.list_message_myfirend);
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_notificationmessage_friend;
	}
}
