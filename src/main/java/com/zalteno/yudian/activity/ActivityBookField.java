/*
 * Shows the book-a-field screen: it sets the title and layout. The confirm button opens
 * ActivityBuyField without reading any input on this screen.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

/**
 * 预约场地
 *
 */
public class ActivityBookField extends MyBaseActivity{

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("预约场地");
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_sure_bookfield).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity(ActivityBuyField.class);
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_bookfield;
	}

}
