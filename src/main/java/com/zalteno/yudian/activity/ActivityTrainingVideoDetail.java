/*
 * Tab host for a video's detail with two tabs, the article (ActivityTechnicalDiscussion) and the
 * comments (ActivityTrainingVideoDetailComment). initView registers both tab buttons, opens the
 * article tab through onClick, then wires the close button to finish the activity. onClick
 * switches tabs by clearing the old button's selected state and marking the new one.
 */
package com.zalteno.yudian.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.lorlania.library.tab.BaseTabActivity;
import com.zalteno.yudian.R;

/**
 * 视频详情
 */
public class ActivityTrainingVideoDetail extends BaseTabActivity {
	private RadioButton rb_video_article;
	private ImageButton btn_trainingvideodetial_finish;

	@Override
	public void initView() {
		setContentView(R.layout.activity_trainingvideodetail);
		addTabButtonById(R.id.rb_video_article, ActivityTechnicalDiscussion.class);
		addTabButtonById(R.id.rb_video_comment, ActivityTrainingVideoDetailComment.class);
		// Runs after both tabs are registered so the screen opens on the article tab.
		onClick(findViewById(R.id.rb_video_article));
		findId();
		setListenners();
	}

	private void setListenners() {
		btn_trainingvideodetial_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	private void findId() {
		rb_video_article = (RadioButton) findViewById(R.id.rb_video_article);
		// Also sets the radio button's checked state, which is separate from the selected state
		// that onClick sets.
		rb_video_article.setChecked(true);
		
		btn_trainingvideodetial_finish = (ImageButton) findViewById(R.id.btn_trainingvideodetial_finish);
	}

	@Override
	public void onClick(View v) {
		// No tab is current yet on the first call from initView, so there is no old button to
		// clear.
		if(getCurrent() != null){
			getCurrent().getTabButton().setSelected(false);
		}
		setTabByView(v);
		v.setSelected(true);
	}
}
