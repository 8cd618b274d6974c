/*
 * Shows a read-only coaching team list, writing "name", "sex" and "job" into three text views per
 * row. There is no button or callback. Rows are recycled through a ViewHolder on the view tag and
 * rewritten on every bind.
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
 * 教练团队列表(只读)：每行显示姓名、性别和职务
 */
public class TrainingTeamListViewAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount treats null as an empty list.
	 */
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public TrainingTeamListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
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
		// On first use the row is inflated and its three text views are cached; later binds only
		// read the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_training_team, null);
			holder.tv_training_team_name = (TextView) convertView.findViewById(R.id.tv_training_team_name);
			holder.tv_training_team_sex = (TextView) convertView.findViewById(R.id.tv_training_team_sex);
			holder.tv_training_team_job = (TextView) convertView.findViewById(R.id.tv_training_team_job);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A key absent from the map gives null, and setText then shows empty text.
		HashMap<String, String> map = ListData.get(position);
		holder.tv_training_team_name.setText(map.get("name"));
		holder.tv_training_team_sex.setText(map.get("sex"));
		holder.tv_training_team_job.setText(map.get("job"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_training_team_name;
		TextView tv_training_team_sex;
		TextView tv_training_team_job;
	}
}
