/*
 * Adapter for choosing members. Each row shows the avatar, nickname and level from a string map
 * and has a CheckBox whose state is kept in isCheckMap, keyed by row position. getView stores
 * false for a position the first time it is bound, and the checkbox listener writes every change
 * back. getCheckMap therefore gives the caller the checked positions, and positions never shown
 * have no entry.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorlania.library.view.CircleImageView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//选择参赛人员列表适配器
public class ChooseMyClubMatchMemberListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	/**
	 * 勾选状态，按行位置保存；没有记录的行算未勾选
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();//是否勾选

	public class ViewHolder {
		public CheckBox ck_choose_club_match_mebmer;
		CircleImageView civ_match_member_avatar;//头像
		TextView tv_match_member_nickname;//昵称
		TextView tv_match_member_level;//等级
	}

	public ChooseMyClubMatchMemberListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		this.ListData = listdata;
		this.context = context;
	}

	public int getCount() {
		// A null list counts as zero rows.
		return ListData == null ? 0 : ListData.size();
	}

	public Object getItem(int position) {
		return ListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_match_member, null);
			viewHolder.ck_choose_club_match_mebmer = (CheckBox) convertView.findViewById(R.id.ck_choose_club_match_mebmer);
			viewHolder.civ_match_member_avatar = (CircleImageView) convertView.findViewById(R.id.civ_match_member_avatar);
			viewHolder.tv_match_member_nickname = (TextView) convertView.findViewById(R.id.tv_match_member_nickname);
			viewHolder.tv_match_member_level = (TextView) convertView.findViewById(R.id.tv_match_member_level);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> map = ListData.get(position);

		//头像
		if (map.get("avatar") != null && !"".equals(map.get("avatar"))) {
			ImageUtill.loadCircleImageByURL(context, map.get("avatar"), viewHolder.civ_match_member_avatar, 80, 80);
		} else {
			viewHolder.civ_match_member_avatar.setImageResource(R.color.gray_line);
		}
		//昵称
		viewHolder.tv_match_member_nickname.setText(map.get("nickname"));
		//等级
		viewHolder.tv_match_member_level.setText(map.get("level"));

		// 先换监听再设勾选状态，回收的行不会把状态写到上一个位置
		viewHolder.ck_choose_club_match_mebmer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is the final parameter of this bind, so the listener records the state
				// against the row the view shows now.
				isCheckMap.put(position, isChecked);
			}
		});
		// The first bind of a position stores false, so the unboxing to boolean in setChecked
		// below always has a value and never meets null.
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position, false);
		}
		// setChecked fires the listener set above whenever the state changes, and that listener
		// only writes the same value back for this position.
		viewHolder.ck_choose_club_match_mebmer.setChecked(isCheckMap.get(position));

		return convertView;
	}

	//获取选中的map
	public Map<Integer, Boolean> getCheckMap() {
		// This returns the live map rather than a copy, so checks made later still show up in it.
		return isCheckMap;
	}
}
