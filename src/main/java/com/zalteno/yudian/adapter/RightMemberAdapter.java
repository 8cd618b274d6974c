/*
 * Lists the away team's members by reusing LeftMemberAdapter as is, passing its context and list
 * straight through.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客队队员列表：行数据与主队相同(nickname、level、avatar)，沿用LeftMemberAdapter
 */
public class RightMemberAdapter extends LeftMemberAdapter {

	public RightMemberAdapter(Context context, ArrayList<HashMap<String, String>> array) {
		super(context, array);
	}
}
