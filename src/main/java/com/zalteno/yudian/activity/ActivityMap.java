/*
 * Screen that sets its title and returns R.layout.activity_map as its layout; it handles no
 * messages and registers no events of its own.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

/**
 * 查看地图页面，场馆预约成功和课程报名成功后打开
 */
public class ActivityMap extends MyBaseActivity {

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("查看地图");
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_map;
	}

}
