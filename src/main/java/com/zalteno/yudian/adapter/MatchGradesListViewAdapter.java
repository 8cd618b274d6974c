/*
 * Shows match results as rows, each with an optional round label, a court number, home and away
 * scores and two nested member lists. On every bind it builds a LeftMemberAdapter over the
 * home_member list and a RightMemberAdapter over the away_member list and attaches them to the
 * row's two MyListView children, and a tap on the row root passes the position to MatchCallback.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.HashMap;

//查成绩适配器
public class MatchGradesListViewAdapter extends BaseAdapter {
	private MatchCallback callback;
	private ArrayList<HashMap<String, Object>> listData;
	private Context context;
	private LayoutInflater inflater;//布局加载器

	public MatchGradesListViewAdapter(
			ArrayList<HashMap<String, Object>> listdata, Context context,MatchCallback callback) {
		super();
		this.listData = listdata;
		this.context = context;
		this.callback=callback;
		this.inflater = inflater.from(context);
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size(); // 0避免圈报错信息
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_matchgrades_list, null);
			holder.lv_left = (MyListView) convertView
					.findViewById(R.id.item_match_grades_list_left_lv);
			holder.lv_right = (MyListView) convertView
					.findViewById(R.id.item_match_grades_list_right_lv);
			holder.root=(LinearLayout) convertView.findViewById(R.id.item_matchgrades_list_root);
			holder.tv_round = (TextView) convertView
					.findViewById(R.id.item_match_grades_list_round);
			holder.tv_field = (TextView) convertView
					.findViewById(R.id.item_match_grades_list_field);
			holder.tv_left = (TextView) convertView
					.findViewById(R.id.item_match_grades_list_left_score);
			holder.tv_right = (TextView) convertView
					.findViewById(R.id.item_match_grades_list_right_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> hashMap = listData.get(position);
		// The round label is hidden when round_num is missing or empty; otherwise a value of 2
		// reads "第2轮".
		if (hashMap.get("round_num") != null && !"".equals(hashMap.get("round_num"))) {
			holder.tv_round.setText("第"+hashMap.get("round_num")+"轮");
			holder.tv_round.setVisibility(View.VISIBLE);
		} else {
			holder.tv_round.setVisibility(View.GONE);
		}
		// home_court and away must be present, since toString is called on them directly.
		holder.tv_left.setText(hashMap.get("home_court").toString());
		holder.tv_right.setText(hashMap.get("away").toString());
		// A field value of 3 shows as "(3号场)".
		holder.tv_field.setText("("+hashMap.get("field")+"号场)");

		// New member adapters are created on each bind, so a recycled row shows the member lists
		// of its current position rather than of the row it was first built for.
		LeftMemberAdapter leftadapter = new LeftMemberAdapter(context,
				(ArrayList<HashMap<String, String>>) hashMap.get("home_member"));
		holder.lv_left.setAdapter(leftadapter);
		RightMemberAdapter rightAdapter = new RightMemberAdapter(context,
				(ArrayList<HashMap<String, String>>) hashMap.get("away_member"));
		holder.lv_right.setAdapter(rightAdapter);
		// The listener is replaced on each bind so the captured position matches the row now
		// shown.
		holder.root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.rootBack(position);
			}
		});
		return convertView;
	}

	// 点击条目时回传位置
	public interface MatchCallback {
		void rootBack(int position);
	}

	class ViewHolder {
		private MyListView lv_left, lv_right;
		private TextView tv_round, tv_field, tv_left, tv_right;
		private LinearLayout root;
	}
}
