/*
 * Shows a technical-discussion list with three filter tabs: all, newest and quality members.
 * Tapping a tab only recolours the tab labels, making the chosen one blue and the other two grey;
 * no data is reloaded. The list adapter is built with null data, and tapping a row opens
 * ActivityStickerDetail.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ClubDetailStickerListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;

/**
 * 技术讨论
 */

public class ActivityTechnicalDiscussion extends MyBaseActivityNotMove{

	private LinearLayout ll_rb_whole;// 全部
	private LinearLayout ll_rb_time;// 最新
	private LinearLayout ll_rb_whole_user;// 优质会员
	private TextView tv_rb_whole;// 全部
	private TextView tv_rb_time;// 最新
	private TextView tv_rb_whole_user;// 优质会员

	private MyListView list_jistl;// 技术讨论列表
	private ClubDetailStickerListViewAdapter stickerAdapter;

	private int blue;
	private int light_gray;

	@Override
	public void initUI() {
		// The colours are resolved before findId because findId already applies them for the
		// default tab state; until this runs both fields are 0.
		blue = getResources().getColor(R.color.app_blue);
		light_gray = getResources().getColor(R.color.gray_light_text);

		findId();
		setListView();
	}

	private void setListView() {
		stickerAdapter = new ClubDetailStickerListViewAdapter(null, this);
		list_jistl.setAdapter(stickerAdapter);

		stickerAdapter.notifyDataSetChanged();// 动态改变
	}

	@Override
	public void updateUI(Message msg) {

	}

	private void findId() {
		ll_rb_whole = (LinearLayout) viewId(R.id.ll_rb_whole);
		ll_rb_time = (LinearLayout) viewId(R.id.ll_rb_time);
		ll_rb_whole_user = (LinearLayout) viewId(R.id.ll_rb_whole_user);
		tv_rb_whole = (TextView) viewId(R.id.tv_rb_whole);
		tv_rb_time = (TextView) viewId(R.id.tv_rb_time);
		tv_rb_whole_user = (TextView) viewId(R.id.tv_rb_whole_user);
		tv_rb_whole.setTextColor(blue);// 默认启动
		tv_rb_time.setTextColor(light_gray);
		tv_rb_whole_user.setTextColor(light_gray);

		// 技术讨论列表
		list_jistl = (MyListView) viewId(R.id.list_jistl);
	}

	@Override
	public void regUIEvent() {
		// Each tab listener sets all three label colours, so exactly one label is blue after any
		// tap.
		ll_rb_whole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_rb_whole.setTextColor(blue);
				tv_rb_time.setTextColor(light_gray);
				tv_rb_whole_user.setTextColor(light_gray);
			}
		});
		ll_rb_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_rb_whole.setTextColor(light_gray);
				tv_rb_time.setTextColor(blue);
				tv_rb_whole_user.setTextColor(light_gray);
			}
		});
		ll_rb_whole_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_rb_whole.setTextColor(light_gray);
				tv_rb_time.setTextColor(light_gray);
				tv_rb_whole_user.setTextColor(blue);
			}
		});

		// 点击评论列表，进入详情
		list_jistl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen with no extras, so it receives no post id.
				activity(ActivityStickerDetail.class);
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_technicaldiscussion;
	}

}
