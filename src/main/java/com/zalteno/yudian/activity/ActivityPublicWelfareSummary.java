/*
 * Shows the public-welfare summary screen with a comment list. initUI calls findId before
 * setCommentListView, because the latter calls setAdapter on the field findId assigns. The adapter
 * is created with null instead of a data list, and this class makes no request, so nothing here
 * supplies comment rows.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.LoveDonationCommentListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityPublicWelfareSummary extends MyBaseActivity {
	private MyListView list_gongyizongjie_comment;

	private LoveDonationCommentListViewAdapter commentAdapter;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("公益总结");
		findId();
		setCommentListView();
	}

	private void findId() {
		list_gongyizongjie_comment = (MyListView)viewId(R.id.list_gongyizongjie_comment);
	}

	private void setCommentListView() {
		commentAdapter = new LoveDonationCommentListViewAdapter(null,this);
		list_gongyizongjie_comment.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void regUIEvent() {

	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_publicwelfaresummary;
	}
}
