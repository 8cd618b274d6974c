/*
 * Shows the confirmation screen after a coach application, setting its title and layout. It
 * registers no events and ignores handler messages.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

/**
 * 申请成为教练成功
 *
 */
public class ActivityApplyTrainerSuccess extends MyBaseActivity{

	@Override
	public void updateUI(Message msg) {
		
		
	}

	@Override
	public void initUI() {
		setTitle("成功提交");
		
		
	}

	@Override
	public void regUIEvent() {
		
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_apply_trainer_success;
	}

}
