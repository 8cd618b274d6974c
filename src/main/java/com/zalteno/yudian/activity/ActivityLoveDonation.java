/*
 * Shows the donation page with a comment list and a link that opens the full comment screen.
 * initUI sets the title, then finds the list before building its adapter, since setCommentListView
 * attaches the adapter to that found view.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.LoveDonationCommentListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityLoveDonation extends MyBaseActivity{

	private MyListView list_lovedonation_comment;
	private LoveDonationCommentListViewAdapter commentAdapter;
	
	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("爱心捐赠");
		findId();
		setCommentListView();
	}

	private void setCommentListView() {
		commentAdapter = new LoveDonationCommentListViewAdapter(null, ActivityLoveDonation.this);
		list_lovedonation_comment.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();
	}

	private void findId() {
		list_lovedonation_comment = (MyListView)viewId(R.id.list_lovedonation_comment);
	}

	@Override
	public void regUIEvent() {
		// The whole-comment screen is started without extras.
		aq.id(R.id.tv_check_whole_comment).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity(ActivityLoveDonationWholeComment.class);
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_lovedonation;
	}

}
