/*
 * Shows a release menu of three rows, and each row opens a release screen: rl_gongyihuodong opens
 * ActivityReleaseActivity, while rl_wuzijuanzeng and rl_huodongzongjie both open
 * ActivityReleaseMaterialDonation.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityPublicWelfareRelease extends MyBaseActivity {

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("发布");
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_publicwelfarerelease;
	}

	@Override
	public void regUIEvent() {
		// Handlers are attached through aq by view id, and no extras are passed to the screens
		// they open.
		aq.id(R.id.rl_gongyihuodong).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity(ActivityReleaseActivity.class);
			}
		});
		aq.id(R.id.rl_wuzijuanzeng).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity(ActivityReleaseMaterialDonation.class);
			}
		});
		aq.id(R.id.rl_huodongzongjie).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity(ActivityReleaseMaterialDonation.class);
			}
		});
	}

}
