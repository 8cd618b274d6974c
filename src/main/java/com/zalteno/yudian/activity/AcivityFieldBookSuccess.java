/*
 * Shows the field-booking success screen from the activity_fieldbooksuccess layout. Its only
 * behaviour is opening ActivityMap when the map link is tapped; the other hooks are left empty.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

public class AcivityFieldBookSuccess extends MyBaseActivity{

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.tv_lookup_map).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity(ActivityMap.class);
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_fieldbooksuccess;
	}

}
