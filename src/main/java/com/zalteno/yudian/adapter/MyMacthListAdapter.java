/*
 * Shows a fixed four-row list whose look depends only on the row position, with one click path:
 * btn_mymatch_item_jilu calls Callback.recordGrades with that position. getView reuses rows
 * through a ViewHolder kept as the row tag. Row 0 shows the rl_mymach_jilu_match block, while rows
 * 1 to 3 show a pair of buttons whose background, text colour and label are set per position. The
 * list given to the constructor is read only by getItem.
 */
package com.zalteno.yudian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMacthListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;// 数据源
	private Context context;// 上下文
	private Callback callback;
	/**
	 * This holds the row being bound and is reassigned at the start of every getView call.
	 */
	ViewHolder viewHolder = null;

	/**
	 * 构造
	 * 
	 * @param listdata
	 *            --数据源
	 * @param context
	 *            --上下文
	 */
	public MyMacthListAdapter(ArrayList<HashMap<String, String>> listdata,
			Context context, Callback callback) {
		this.ListData = listdata;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {

		// The count is fixed at four whatever the list holds, and the switch in getView covers
		// exactly positions 0 to 3.
		return 4;
	}

	@Override
	public Object getItem(int position) {

		// Indexes the constructor's list directly, so it needs that list to have an entry at the
		// requested position.
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			// 初始化ViewHolder
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_my_mach_list, null);
			viewHolder.rl_mymach_jilu_match = (RelativeLayout) convertView
					.findViewById(R.id.rl_mymach_jilu_match);
			viewHolder.ll_mymatch_btns_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_mymatch_btns_layout);
			viewHolder.btn_mymatch_left = (FilterButton) convertView
					.findViewById(R.id.btn_mymatch_left);
			viewHolder.btn_mymatch_right = (FilterButton) convertView
					.findViewById(R.id.btn_mymatch_right);
			viewHolder.btn_mymatch_item_jilu = (FilterButton) convertView
					.findViewById(R.id.btn_mymatch_item_jilu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 按位置显示不同的按钮样式
		switch (position) {
		case 0:
			// Position 0 shows the match block and hides the button bar, and positions 1 to 3 do
			// the reverse. Both visibilities are set in every case so that a recycled row does not
			// keep the other layout.
			viewHolder.rl_mymach_jilu_match.setVisibility(View.VISIBLE);
			viewHolder.ll_mymatch_btns_layout.setVisibility(View.GONE);
			break;
		case 1:
			viewHolder.rl_mymach_jilu_match.setVisibility(View.GONE);
			viewHolder.ll_mymatch_btns_layout.setVisibility(View.VISIBLE);
			// Position 1 makes both buttons white with gray text, labelled 取消参赛 and 查看比赛详情. Cases
			// 1 to 3 each set background, label and text colour on both buttons, so nothing
			// carries over when a row is reused.
			viewHolder.btn_mymatch_left.setBackgroundResource(R.drawable.yuyue_list_white_btn);
			viewHolder.btn_mymatch_left.setText("取消参赛");
			viewHolder.btn_mymatch_left.setTextColor(context.getResources().getColor(R.color.gray_light_text));
			viewHolder.btn_mymatch_right.setBackgroundResource(R.drawable.yuyue_list_white_btn);
			viewHolder.btn_mymatch_right.setTextColor(context.getResources().getColor(R.color.gray_light_text));
			viewHolder.btn_mymatch_right.setText("查看比赛详情");
			break;
		case 2:
			viewHolder.rl_mymach_jilu_match.setVisibility(View.GONE);
			viewHolder.ll_mymatch_btns_layout.setVisibility(View.VISIBLE);
			// Position 2 gives the left button a gray background with white text reading 删除, and
			// the right button matches position 1.
			viewHolder.btn_mymatch_left.setBackgroundResource(R.drawable.yuyue_list_gray_btn);
			viewHolder.btn_mymatch_left.setText("删除");
			viewHolder.btn_mymatch_left.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.btn_mymatch_right.setBackgroundResource(R.drawable.yuyue_list_white_btn);
			viewHolder.btn_mymatch_right.setTextColor(context.getResources().getColor(R.color.gray_light_text));
			viewHolder.btn_mymatch_right.setText("查看比赛详情");
			break;
		case 3:
			viewHolder.rl_mymach_jilu_match.setVisibility(View.GONE);
			viewHolder.ll_mymatch_btns_layout.setVisibility(View.VISIBLE);
			// Position 3 has a white left button reading 修改 and a blue right button with white
			// text reading 确认.
			viewHolder.btn_mymatch_left.setBackgroundResource(R.drawable.yuyue_list_white_btn);
			viewHolder.btn_mymatch_left.setTextColor(context.getResources().getColor(R.color.gray_light_text));
			viewHolder.btn_mymatch_left.setText("修改");
			viewHolder.btn_mymatch_right.setBackgroundResource(R.drawable.blue_btn);
			viewHolder.btn_mymatch_right.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.btn_mymatch_right.setText("确认");
			break;
		}
		// The listener is replaced on each bind, so the captured position is that of the row now
		// shown.
		viewHolder.btn_mymatch_item_jilu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.recordGrades(position);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_mymach_jilu_match;
		FilterButton btn_mymatch_item_jilu;
		LinearLayout ll_mymatch_btns_layout;
		FilterButton btn_mymatch_left, btn_mymatch_right;
	}

	/**
	 * Implemented by the owner of the list; recordGrades receives the adapter position of the
	 * tapped row.
	 */
	public interface Callback {
		public void recordGrades(int position);
	}
}
