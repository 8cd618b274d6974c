/*
 * Shows the full donation comment list on its own screen, with a fixed title and no UI events of
 * its own. initUI must call findId before setCommentListView, which sets the adapter on the list
 * view that findId assigns.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.widget.ListView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.LoveDonationCommentListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityLoveDonationWholeComment extends MyBaseActivity{

	private ListView list_whole_comment;
	private LoveDonationCommentListViewAdapter commentAdapter;
	
	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("78条评论");
		findId();
		setCommentListView();
	}

	private void setCommentListView() {
		commentAdapter = new LoveDonationCommentListViewAdapter(null, ActivityLoveDonationWholeComment.this);
		list_whole_comment.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();
	}

	private void findId() {
		list_whole_comment = (ListView)viewId(R.id.list_whole_comment);
	}

	@Override
	public void regUIEvent() {
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_wholecomment;
	}

}
