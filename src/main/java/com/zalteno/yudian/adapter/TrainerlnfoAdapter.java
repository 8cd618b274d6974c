/*
 * Lists coaching team members, with name, sex and job text and a delete button on each row.
 * Pressing delete hands the row position to the Callback. The adapter removes nothing itself, so
 * the caller must act on the position and refresh the list. Rows are recycled through a ViewHolder
 * stored in the tag.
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
 * 教练团队成员列表：每行显示姓名、性别、职务和删除按钮
 */
public class TrainerlnfoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	private Callback callback;

	public TrainerlnfoAdapter(Context context, ArrayList<HashMap<String, String>> listdata, Callback callback) {
		this.context = context;
		this.ListData = listdata;
		this.callback = callback;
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

	/**
	 * position is final so each bind's delete listener captures the row it was bound for.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_trainer_info_team, null);
			holder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
			holder.tv_team_sex = (TextView) convertView.findViewById(R.id.tv_team_sex);
			holder.tv_team_job = (TextView) convertView.findViewById(R.id.tv_team_job);
			holder.tv_team_delete = (TextView) convertView.findViewById(R.id.tv_team_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = ListData.get(position);
		holder.tv_team_name.setText(map.get("name"));
		holder.tv_team_sex.setText(map.get("sex"));
		holder.tv_team_job.setText(map.get("job"));
		//删除：回调该行的位置（调用方把它作为id发给Coach/TeamDelete）
		holder.tv_team_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called without a null check, so the constructor's callback must be set. A
				// recycled row reports its latest position because the listener is replaced on
				// each bind.
				callback.getChildData(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_team_name;
		TextView tv_team_sex;
		TextView tv_team_job;
		TextView tv_team_delete;
	}

	/**
	 * getChildData receives the tapped row index, 0 for the first member.
	 */
	public interface Callback {
		void getChildData(int postion);
	}
}
