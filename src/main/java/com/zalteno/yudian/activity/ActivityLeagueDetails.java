/*
 * Shows one league's details from the server and lets the user sign a club up for it. initUI
 * requests the league using the "id" intent extra and the stored login_id. The callback fills the
 * views and caches the league id and the user's club list. The sign-up button later passes both to
 * the club chooser.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 联赛详情
 */
public class ActivityLeagueDetails extends MyBaseActivity {
	/**
	 * Request code (512) under which the club chooser is started.
	 */
	private int CHOOSE_CLUB = 0x200;// 选择俱乐部的请求码
	/**
	 * Raw JSON text of the response's myclub array, or an empty string when that array is absent.
	 */
	private String myClubs;
	private String id;


	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("联赛详情");
		getMatchInfo();
	}

	// 获取联赛详情
	private void getMatchInfo() {
		if (!NetUtil.CheckNetworkAvailable(ActivityLeagueDetails.this)) {
			toastShort(StringUtils.network);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("login_id", aq.getString("login_id"));
		aq.ajax(StringUtils.getMatchInfo(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						AppContext.LogInfo("object++", object + "");
						// A null body or a missing data object leaves every view and both cached
						// fields as they were.
						if (object == null) {
							return;
						}
						JSONObject data = object.optJSONObject("data");
						if (data == null) {
							return;
						}
						// optString yields an empty string for a missing key, so a response
						// without id leaves this empty and the sign-up button then shows only the
						// error toast.
						id = data.optString("id") + "";
						myClubs = data.optJSONArray("myclub") != null ? data.optJSONArray("myclub").toString() : "";
						aq.id(R.id.iv_lea_image).image(data.optString("image"));// 图片url
						aq.id(
								R.id.tv_lea_title).text(data.optString("title"));// 标题
						aq.id(R.id.tv_lea_gametime).text(data
								.optString("gametime"));// 比赛时间
						aq.id(R.id.tv_lea_endtime).text(data
								.optString("endtime"));// 报名截止时间
						// Province, city and district are comma-joined, while the street address
						// is appended directly: A, B, C and "1 Road" give "A,B,C1 Road".
						aq.id(R.id.tv_lea_address).text(data
								.optString("prov_name")
								+ ","
								+ data.optString("city_name")
								+ ","
								+ data.optString("dist_name")
								+ data.optString("address"));// 比赛地点
						aq.id(R.id.tv_detail_fieldno).text(data
								.optString("fieldno"));// 场地
						aq.id(R.id.tv_detail_mendoubles).text(data
								.optString("gametime"));
						aq.id(R.id.tv_detail_gametime).text(data
								.optString("gametime"));// 比赛时间
						aq.id(R.id.tv_detail_jf).text(data
								.optString("integral"));//积分
						aq.id(R.id.tv_lea_name).text(data
								.optString("name"));//名称
						// Prefixes the quantity with x, so a number of 3 shows as "x3".
						aq.id(R.id.tv_lea_number).text("x" + data
								.optString("number"));//数量
						aq.id(R.id.iv_matchdetail_prize).image(data
								.optString("icon"));
					}
				});
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_clubmatch_dekaron)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Both values come from the detail response, so a tap before it arrives,
						// or after a response lacking them, lands in the else branch.
						if (!TextUtils.isEmpty(myClubs) && !TextUtils.isEmpty(id)) {
							startActivityForResult(intent(
									ActivityClubMatchDekaronChooseClub.class)
									.putExtra("myClubs", myClubs)
									.putExtra("id", id)
									.putExtra("type", "bm_type"), CHOOSE_CLUB);
						}
						else {
							toastShort("俱乐部id错误");
						}
					}
				});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_leaguedetails;
	}
}
