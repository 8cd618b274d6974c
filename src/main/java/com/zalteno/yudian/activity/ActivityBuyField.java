/*
 * Venue booking screen whose only behaviour is the buy button opening AcivityFieldBookSuccess;
 * findId binds no views.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityBuyField extends MyBaseActivity {

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("预约场馆");
		findId();
	}

	private void findId() {

	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_tobuy_field).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity(AcivityFieldBookSuccess.class);
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_buyfield;
	}

}
