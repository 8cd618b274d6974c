/*
 * Hosts a three-tab trainer screen for trainer info, appointments and comments. Its header has a
 * top-right text button that opens the trainer application screen and a top-left button that
 * closes this one. initView wires the header, registers the tabs and selects the first, then looks
 * up the views and attaches the back listener.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlania.library.tab.BaseTabActivity;
import com.zalteno.yudian.R;

public class ActivityIsTrainer extends BaseTabActivity {
	private RadioButton rb_zhanshi;
	private TextView top_right_text_button;
	private ImageButton top_left_button;

	@Override
	public void initView() {
		setContentView(R.layout.activity_is_trainer);
		top_right_text_button=(TextView) findViewById(R.id.top_right_text_button);
		top_right_text_button.setText("修改资料");
		top_right_text_button.setVisibility(View.VISIBLE);
		top_right_text_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent i=new Intent(ActivityIsTrainer.this,ActivityApplyTrainer.class);
			i.putExtra("where", "2");
			startActivity(i);	
			}
		});
		
		addTabButtonById(R.id.rb_zhanshi, ActivityTrainerInfo.class);
		addTabButtonById(R.id.rb_yuyue, ActivityTrainerAppointment.class);
		addTabButtonById(R.id.rb_pinglun, ActivityTrainingComment.class);
		// Goes through this activity's onClick so the first tab is both shown and marked selected
		// before any user tap.
		onClick(findViewById(R.id.rb_zhanshi));
		// findId must run before setListenners, because the back listener is attached to the
		// button field that findId assigns.
		findId();
		setListenners();
	}

	private void setListenners() {
		top_left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityIsTrainer.this.finish();
			}
		});
		
	}

	private void findId() {
		((TextView)findViewById(R.id.tv_title)).setText("我是教练");
		rb_zhanshi = (RadioButton)findViewById(R.id.rb_zhanshi);
		rb_zhanshi.setChecked(true);
		top_left_button = (ImageButton)findViewById(R.id.top_left_button);
	}

	@Override
	public void onClick(View v) {
		// Clears the selected state of the previously active tab's button first, so one tab button
		// at a time stays selected. On the first call there is no current tab yet, hence the null
		// check.
		if(getCurrent() != null) getCurrent().getTabButton().setSelected(false);
		setTabByView(v);
		v.setSelected(true);
	}
}
