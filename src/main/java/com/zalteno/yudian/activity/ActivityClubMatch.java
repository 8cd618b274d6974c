/*
 * Hosts a two-tab screen for a club's matches. initView copies clubId, isMember and rank from the
 * launching intent into public static fields; a missing extra keeps the previous value. It then
 * registers a release tab and a match-list tab, passing club_id to the latter as "judgeClubId",
 * and selects the release tab. These fields are filled before the tabs are built, so the match tab
 * receives the current club id.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseTabActivity;

/**
 * 俱乐部比赛入口
 */
public class ActivityClubMatch extends MyBaseTabActivity {
	/**
	 * Static, so these values outlive this activity and stay readable from any class until the
	 * next launch overwrites them.
	 */
	public static String isMember = "";
	public static String rank = "";
	public static String club_id = "";

	@Override
	public void onClick(View v) {
		if (getCurrent() != null)
			getCurrent().getTabButton().setSelected(false);
		setTabByView(v);
		v.setSelected(true);
	}

	private RadioButton rb_club_release_macth;
	private TextView tv_title;

	@Override
	public void initView() {
		if (getIntent().getStringExtra("clubId") != null) {
			club_id = getIntent().getStringExtra("clubId");
		}
		if (getIntent().getStringExtra("isMember") != null) {
			isMember = getIntent().getStringExtra("isMember");
		}
		if (getIntent().getStringExtra("rank") != null) {
			rank = getIntent().getStringExtra("rank");
		}

		setContentView(R.layout.activity_clubmatch);

		addTabButtonById(R.id.rb_club_release_macth,
				ActivityClubReleaseMatch.class);
		addTabButtonById(R.id.rb_club_match,
				new Intent(this, ActivityClubMatchChild.class).putExtra(
						"judgeClubId", club_id));
		// Selecting the release tab through onClick keeps its button's selected state consistent
		// with the shown content.
		onClick(findViewById(R.id.rb_club_release_macth));
		findid();
	}

	private void findid() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("俱乐部比赛");
		rb_club_release_macth = (RadioButton) findViewById(R.id.rb_club_release_macth);
		rb_club_release_macth.setChecked(true);
	}
}
