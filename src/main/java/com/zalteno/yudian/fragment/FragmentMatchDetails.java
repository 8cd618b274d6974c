/*
 * Fills the match detail screen from a map of string fields. initUI must run first, since setData
 * writes into the views it finds. Most fields are copied to labels unchanged, while the fee gets a
 * yen prefix, the icon is loaded from a URL, and the five event counts are merged into one summary
 * line.
 */
package com.zalteno.yudian.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.fragment.BaseFragment;
import com.zalteno.yudian.R;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class FragmentMatchDetails extends BaseFragment {
	private TextView tv_detail_racetype;
	private TextView tv_detail_match_field;
	private TextView tv_detail_match_court_num;
	private TextView tv_detail_match_competition_event;
	private TextView tv_detail_match_competition_date;
	private TextView tv_detail_match_competition_finish_time;
	private TextView tv_detail_match_competition_cost;
	private TextView tv_detail_match_bet_points;
	private TextView tv_match_detail_prize;
	private ImageView iv_match_detail_prize;
	private TextView tv_detail_match_remark;

	public FragmentMatchDetails(FragmentManager manager) {
		super(manager);

	}

	@Override
	public int setContentView() {
		return R.layout.fragment_normal_details;
	}

	@Override
	public void initUI() {
		this.tv_detail_racetype = viewId(R.id.tv_detail_racetype);
		this.tv_detail_match_field = viewId(R.id.tv_detail_match_field);
		this.tv_detail_match_court_num = viewId(R.id.tv_detail_match_court_num);
		this.tv_detail_match_competition_event = viewId(R.id.tv_detail_match_competition_event);
		this.tv_detail_match_competition_date = viewId(R.id.tv_detail_match_competition_date);
		this.tv_detail_match_competition_cost = viewId(R.id.tv_detail_match_competition_cost);
		this.tv_detail_match_bet_points = viewId(R.id.tv_detail_match_bet_points);
		this.tv_match_detail_prize = viewId(R.id.tv_match_detail_prize);
		this.iv_match_detail_prize = viewId(R.id.iv_match_detail_prize);
		this.tv_detail_match_competition_finish_time = viewId(R.id.tv_detail_match_competition_finish_time);
		this.tv_detail_match_remark = viewId(R.id.tv_detail_match_remark);
	}

	/**
	 * Keys that are absent give null, which the labels receive as is.
	 */
	public void setData(HashMap<String, String> detailData) {
		tv_detail_racetype.setText(detailData.get("racetype"));
		tv_detail_match_field.setText(detailData.get("address"));
		tv_detail_match_court_num.setText(detailData.get("fieldno"));
		tv_detail_match_competition_date.setText(detailData.get("gametime"));
		tv_detail_match_competition_finish_time.setText(detailData
				.get("finishtime"));
		// String concatenation turns a missing "money" value into the text "¥null".
		tv_detail_match_competition_cost.setText("¥"
				+ detailData.get("money"));
		tv_detail_match_bet_points.setText(detailData
				.get("free"));
		tv_match_detail_prize.setText(detailData.get("name"));
		tv_detail_match_remark.setText(detailData.get("remark"));
		// The icon URL is loaded into the prize image at 100 by 100.
		ImageUtill.loadImageByURL(context, detailData
				.get("icon"), iv_match_detail_prize,
				100, 100);

		// Only a count that is exactly "0" is skipped, so a missing key still adds its label with
		// "×null". With mensingles "2", mendoubles "1" and the rest "0", the result is
		// "男单×2\t\t男双×1\t\t". The order is fixed, and only the last entry, 混双, has no trailing
		// tabs.
		String match_event = "";
		if (!"0".equals(detailData
				.get("mensingles")))
			match_event += "男单×"
					+ detailData.get("mensingles")
					+ "\t\t";
		if (!"0".equals(detailData
				.get("womensingles")))
			match_event += "女单×"
					+ detailData.get("womensingles")
					+ "\t\t";
		if (!"0".equals(detailData.get("mendoubles")))
			match_event += "男双×"
					+ detailData.get("mendoubles")
					+ "\t\t";
		if (!"0".equals(detailData
				.get("womendoubles")))
			match_event += "女双×"
					+ detailData.get("womendoubles")
					+ "\t\t";
		if (!"0".equals(detailData
				.get("mixeddoubles")))
			match_event += "混双×"
					+ detailData.get("mixeddoubles");

		tv_detail_match_competition_event.setText(match_event);
	}

	@Override
	public void regUIEvent() {

	}

}
