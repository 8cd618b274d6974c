/*
 * Shows the course sign-up success page, whose only action opens the map screen when tv_look_map
 * is tapped.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

/**
 * @ClassName: ActivityClassSignUpSuccess 课程报名成功页面
 * 
 */
public class ActivityClassSignUpSuccess extends MyBaseActivity {

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {	
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.tv_look_map).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity(ActivityMap.class);
					}
				});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_classsingnupsuccess;
	}

}
