/*
 * Shows the page for publishing a material donation: initUI sets the title, and regUIEvent adds a
 * publish button to the title bar and opens the content editor from the detail row.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

/**
 * 物资捐赠发布页面
 * */
public class ActivityReleaseMaterialDonation extends MyBaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_releasematerialdonation;
	}

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("发布物资捐赠");
	}

	@Override
	public void regUIEvent() {
		showRightTextView("发布", new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				// Tapping the detail row opens ActivityEditeContent, the same editor the charity
				// event page uses.
				aq.id(R.id.rl_setactivitydetail).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity(ActivityEditeContent.class);
					}
				});
	}

}
