/*
 * Shows the newest league list by reusing HomePageNearByMatchAdapter's rows and map keys, adding
 * no behavior of its own.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最新联赛列表：行数据与首页附近赛事相同，沿用HomePageNearByMatchAdapter
 */
public class NewMatchAdapter extends HomePageNearByMatchAdapter {

	public NewMatchAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		super(listdata, context);
	}
}
