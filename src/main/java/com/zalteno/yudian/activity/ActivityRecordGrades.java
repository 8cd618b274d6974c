/*
 * Shows a three-tab screen for recording match results, each tab hosting ActivityMatchGrades, with
 * a back button that finishes it. initView selects the first tab before findId looks up the views,
 * and onClick moves the selected state from the current tab button to the clicked one.
 */
package com.zalteno.yudian.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorlania.library.tab.BaseTabActivity;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;

/**记录比赛成绩*/
public class ActivityRecordGrades extends BaseTabActivity{
	private RadioButton rb_match_detail;
	private ImageButton top_left_button;
	private RadioGroup rg_recordgrades;
	private ImageView iv_recordgrades_header_img;
	@Override
	public void initView() {
		setContentView(R.layout.activity_recordgrades);
		addTabButtonById(R.id.rb_match_detail, ActivityMatchGrades.class);
		addTabButtonById(R.id.rb_match_grades, ActivityMatchGrades.class);
		addTabButtonById(R.id.rb_match_pinglun, ActivityMatchGrades.class);
		// The first tab is selected here; findId then also checks its radio button.
		onClick(findViewById(R.id.rb_match_detail));
		findId();
		setListenners();
	}
	
	
	private void setListenners(){
		top_left_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void findId(){
		((TextView)findViewById(R.id.tv_title)).setText("记录比赛成绩");
		rg_recordgrades=(RadioGroup) findViewById(R.id.rg_recordgrades);
		rb_match_detail=(RadioButton) findViewById(R.id.rb_match_detail);
		rb_match_detail.setChecked(true);
		top_left_button=(ImageButton) findViewById(R.id.top_left_button);
		iv_recordgrades_header_img=(ImageView) findViewById(R.id.iv_recordgrades_header_img);
		AppContext.setViewWidthHeight(iv_recordgrades_header_img, 0.57, 0.25, this);
	}


	@Override
	public void onClick(View v) {
		// The null check covers the case where no tab is current yet.
		if (null != getCurrent())
			getCurrent().getTabButton().setSelected(false);
		setTabByView(v);
		v.setSelected(true);
	}

}
