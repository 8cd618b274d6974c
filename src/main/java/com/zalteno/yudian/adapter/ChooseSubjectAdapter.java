/*
 * Adapter for a grid of subject cells bound to string maps. Each cell shows the "subject" text and
 * is styled as selected when "isSelect" equals "1". The adapter only reads the maps, so a change
 * to the selection appears only when the cells are bound again.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 比赛项目选择格子："subject"为项目名，"isSelect"为"1"时选中
 */
public class ChooseSubjectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;

	public ChooseSubjectAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
		this.context = context;
		this.ListData = listdata;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_subject, null);
			holder.tv_choose_subject = (TextView) convertView.findViewById(R.id.tv_choose_subject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		holder.tv_choose_subject.setText(map.get("subject"));
		//选中蓝底白字，未选中白底灰字
		if ("1".equals(map.get("isSelect"))) {
			// Both branches set the selected state, background and text colour, because a recycled
			// cell keeps whatever its last bind set.
			holder.tv_choose_subject.setSelected(true);
			holder.tv_choose_subject.setBackgroundColor(context.getResources().getColor(R.color.app_blue));
			holder.tv_choose_subject.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.tv_choose_subject.setSelected(false);
			holder.tv_choose_subject.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv_choose_subject.setTextColor(context.getResources().getColor(R.color.gray_dark_text));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_choose_subject;
	}
}
