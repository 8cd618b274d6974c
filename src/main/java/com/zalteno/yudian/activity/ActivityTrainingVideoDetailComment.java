/*
 * Shows a comment list for a video detail; its adapter is created with null data, and nothing here
 * loads any comments.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainingCommentListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;

/**
 * 视频详情页评论
 */
public class ActivityTrainingVideoDetailComment extends MyBaseActivityNotMove {

	private MyListView list_videodetail_comment;
	private TrainingCommentListViewAdapter trainingAdapter;

	
	@Override
	public void updateUI(Message msg) {}

	@Override
	public void initUI() {
		findId();
		setListView();
	}

	private void setListView() {
		// The adapter receives null instead of a data list, so this screen adds no rows of its
		// own.
		trainingAdapter = new TrainingCommentListViewAdapter(null, this);
		list_videodetail_comment.setAdapter(trainingAdapter);
		trainingAdapter.notifyDataSetChanged();
	}

	private void findId() {
		list_videodetail_comment = viewId(R.id.list_videodetail_comment);
	}

	@Override
	public void regUIEvent() {
		
	}

	@Override
	public int getLayout() {
		
		return R.layout.activity_trainingvideodetailcomment;
	}

}
