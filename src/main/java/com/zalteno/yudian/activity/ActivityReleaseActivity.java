/*
 * Shows the page for publishing a charity event: initUI sets the title, and regUIEvent adds a
 * publish button to the title bar and opens ActivityEditeContent when the event detail row is
 * tapped.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

/**
 * 发布公益活动页面
 * */
public class ActivityReleaseActivity extends MyBaseActivity {
	
	@Override
	public int getLayout() {
		return R.layout.activity_releaseactivity;
	}

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("发布公益活动");
	}

	@Override
	public void regUIEvent() {
		showRightTextView("发布", new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		aq.id(R.id.rl_activity_detail).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity(ActivityEditeContent.class);
			}
		});
}
}
