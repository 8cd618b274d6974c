/*
 * Passes listdata and context on to LeftMemberAdapter in swapped order and adds no behaviour of
 * its own.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 竞猜页主队队员列表，沿用LeftMemberAdapter
 */
public class MatchGuessLeftListViewAdapter extends LeftMemberAdapter {

	public MatchGuessLeftListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		super(context, listdata);
	}
}
