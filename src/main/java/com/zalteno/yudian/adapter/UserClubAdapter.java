/*
 * Shows the clubs a user has joined as a read-only list, using ModifyClubsListAdapter's rows.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户加入的俱乐部列表：行数据与修改俱乐部列表相同，沿用ModifyClubsListAdapter，只读，不显示选中标记和按钮
 */
public class UserClubAdapter extends ModifyClubsListAdapter {

	public UserClubAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
		super(listdata, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds and binds the row first; the two controls are then hidden through the
		// inherited holder.
		View view = super.getView(position, convertView, parent);
		holder.iv_modify_selected.setVisibility(View.GONE);
		holder.btn_myclubs_qiandao.setVisibility(View.GONE);
		return view;
	}
}
