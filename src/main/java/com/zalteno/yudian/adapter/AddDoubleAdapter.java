/*
 * Renders rows of a doubles lineup, where each row holds a list of member maps shown through two
 * nested lists, one on the left and one on the right. The type passed in fixes which half is
 * visible for every row: 0 hides the right half and any other value hides the left. Tapping a
 * row's delete text passes that row's position to DoubleCallback, and the receiver is left to
 * remove the entry from the shared list and refresh.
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

/**
 * 描述：双打adapter
 * */

public class AddDoubleAdapter extends BaseAdapter {
	private int type = 0;
	private Context context;
	/**
	 * One entry per row, and each entry is the member list for that pair, passed whole to both
	 * nested adapters.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> listData;
	private LayoutInflater inflater;
	private DoubleCallback callback;

	// 删除双打比赛人物对外的接口
	public interface DoubleCallback {
		public void delect(int position);
	}

	public AddDoubleAdapter(int type, Context context,
			ArrayList<ArrayList<HashMap<String, String>>> listData,
			DoubleCallback callback) {
		this.type = type;
		this.context = context;
		this.listData = listData;
		this.inflater = inflater.from(context);
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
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
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.item_play_double, null);
			hodler.llLeft = (LinearLayout) convertView
					.findViewById(R.id.ll_parent_left);
			hodler.llRight = (LinearLayout) convertView
					.findViewById(R.id.ll_parent_right);
			hodler.lv_left = (MyListView) convertView
					.findViewById(R.id.item_paly_double_lv_left);
			hodler.lv_right = (MyListView) convertView
					.findViewById(R.id.item_paly_double_lv_right);
			hodler.tv_delect = (TextView) convertView
					.findViewById(R.id.item_play_single_delete);
			
			// Visibility is set only when a row view is first inflated and recycled views keep it;
			// this holds because type never changes after construction.
			if (type == 0) {
				hodler.llRight.setVisibility(View.INVISIBLE);
			} else {
				hodler.llLeft.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		// New nested adapters are built on every bind, so a recycled row never keeps the members
		// of the row it last displayed.
		LeftMemberAdapter ladapter = new LeftMemberAdapter(context,
				listData.get(position));
		hodler.lv_left.setAdapter(ladapter);
		RightMemberAdapter radapter = new RightMemberAdapter(context,
				listData.get(position));
		hodler.lv_right.setAdapter(radapter);
		// The listener is replaced on each bind so the captured position always matches the row
		// now shown.
		hodler.tv_delect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.delect(position);
			}
		});

		return convertView;
	}

	class ViewHodler {
		private LinearLayout llLeft;
		private LinearLayout llRight;
		private MyListView lv_left;
		private MyListView lv_right;
		private TextView tv_delect;
	}

}
