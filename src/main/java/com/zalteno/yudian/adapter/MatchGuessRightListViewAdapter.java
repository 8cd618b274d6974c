/*
 * Passes listdata and context on to RightMemberAdapter in swapped order and adds no behaviour of
 * its own.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 竞猜页客队队员列表，沿用RightMemberAdapter
 */
public class MatchGuessRightListViewAdapter extends RightMemberAdapter {

	public MatchGuessRightListViewAdapter(ArrayList<HashMap<String, String>> listdata, Context context) {
		super(context, listdata);
	}
}
