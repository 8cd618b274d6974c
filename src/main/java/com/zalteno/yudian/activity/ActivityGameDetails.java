/*
 * Hosts a match-detail screen as three tabs, each an activity registered by view id, plus a
 * top-right menu that opens other activities. initView builds the toolbar buttons, then
 * addTabButton registers the tabs and selects the first one through onClick, which deselects the
 * previous tab's button before switching.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.lorlania.library.tab.BaseTabActivity;
import com.zalteno.yudian.R;
import com.zalteno.yudian.dialog.ChatMorePopuwindow;

public class ActivityGameDetails extends BaseTabActivity {
	ChatMorePopuwindow chatMorePopuwindow;
	private ImageButton top_right_button;
	private ImageButton top_left_button;
	@Override
	public void initView() {
		setContentView(R.layout.activity_gamedetail);
		setTitle("比赛详情");
		top_right_button = (ImageButton)findViewById(R.id. top_right_button);
		top_right_button.setVisibility( View.VISIBLE);
		top_right_button.setImageResource(R.mipmap.bar_etc);
		top_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap; its callback receives the id of the pressed
				// button and starts the matching activity, and any other id does nothing.
				chatMorePopuwindow = new ChatMorePopuwindow(ActivityGameDetails.this, new ChatMorePopuwindow.CallBackId() {
					@Override
					public void backid(int id) {
						switch (id) {
							case R.id.btn_set_field:
								startActivity(new Intent(ActivityGameDetails.this, ActivitySeeResult.class));
								break;
							case R.id.btn_chief_judge:
								startActivity(new Intent(ActivityGameDetails.this, ActivitySetUmpire.class));
								break;
							case R.id.btn_arrange_performances:
								// Forwards this screen's int "type" extra (0 if absent) and sends
								// an empty typeList and empty strings for the other extras.
								startActivity(new Intent(ActivityGameDetails.this, ArrangeActivity.class).putExtra("typeList",new java.util.ArrayList<>())
										.putExtra("type", getIntent().getIntExtra("type", 0))
										.putExtra("club_id", "")
										.putExtra("id", ""));
								break;
						}
					}
				});
				chatMorePopuwindow.showPopupWindow(top_right_button);
			}
		});

		top_left_button = (ImageButton)findViewById(R.id.top_left_button);
		top_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addTabButton();
	}

	private void addTabButton() {
		addTabButtonById(R.id.rb_matchdetail, new Intent(this,
				ActivityGameMatchDetailDetail.class));
		addTabButtonById(R.id.rb_matchmenber, new Intent(this,
				ActivityGameWarPersonnel.class));
		addTabButtonById(R.id.rb_match_comment, new Intent(this,
				ActivityGameMy.class));
		// The first tab is selected only after all three are registered, so the details tab shows
		// when the screen opens.
		onClick(findViewById(R.id.rb_matchdetail));
	}

	@Override
	public void onClick(View v) {
		// On the first call no tab is current yet, so only the clicked button is marked selected.
		if (getCurrent() != null)
			getCurrent().getTabButton().setSelected(false);
		setTabByView(v);
		v.setSelected(true);
	}
}
