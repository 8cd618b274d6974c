/*
 * Shows past highlights through HomePageHotVideoListViewAdapter unchanged, passing the list and
 * context straight to it.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 往届精彩回顾：行数据是论坛帖子，与首页热门视频相同，沿用HomePageHotVideoListViewAdapter
 */
public class PastMatchListViewAdapter extends HomePageHotVideoListViewAdapter {

	public PastMatchListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		super(listdata, context);
	}
}
