/*
 * Lists a user's posts through MyStickersListViewAdapter unchanged; this constructor only reorders
 * its arguments for that parent.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户的帖子列表：行数据与我的帖子相同，沿用MyStickersListViewAdapter
 */
public class UserPostAdapter extends MyStickersListViewAdapter {

	public UserPostAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
		super(listdata, context);
	}
}
