/*
 * Binds a list of string maps to points-detail rows, writing the "content", "integral" and "time"
 * keys into three text views. The list is held by reference, so the caller edits it and then
 * refreshes the list view. getView reuses recycled rows through a ViewHolder kept in each row's
 * tag.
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
 * 我的积分明细：每行显示说明、积分和时间
 */
public class MyIntegralListViewAdapter extends BaseAdapter {
	/**
	 * Shared with the caller rather than copied; a null list shows as empty because getCount
	 * returns 0.
	 */
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public MyIntegralListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		this.ListData = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		// A new row is inflated and its three text views are looked up once; a recycled row gets
		// them back from its tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_integral, null);
			holder.tv_my_integral_content = (TextView) convertView.findViewById(R.id.tv_my_integral_content);
			holder.tv_my_integral_num = (TextView) convertView.findViewById(R.id.tv_my_integral_num);
			holder.tv_my_integral_time = (TextView) convertView.findViewById(R.id.tv_my_integral_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		holder.tv_my_integral_content.setText(map.get("content"));
		holder.tv_my_integral_num.setText(map.get("integral"));
		holder.tv_my_integral_time.setText(map.get("time"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_my_integral_content;
		TextView tv_my_integral_num;
		TextView tv_my_integral_time;
	}
}
