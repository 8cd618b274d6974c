/*
 * Shows an order-evaluation screen: it only sets the title and layout, with no events registered
 * and no updates handled.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityEvaluateOrder extends MyBaseActivity {

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("评价");
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_evaluate_order;
	}

}
