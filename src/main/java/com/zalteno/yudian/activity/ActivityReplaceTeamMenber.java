/*
 * Shows the members enrolled in a match and lets the user mark one of them for replacement, then
 * sends that member's uid to the server. The match is identified by the "id" intent extra. initUI
 * fetches the enrolment list into listdata, which the adapter displays. The item listener toggles
 * each row's "checked" string and keeps the count of checked rows in add. The confirm button
 * collects the checked uids and posts them through EditLineMatchPlay.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ReplaceTeamMenverListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityReplaceTeamMenber extends MyBaseActivity {
	private ReplaceTeamMenverListViewAdapter adapter;
	private ListView list_replace_teammenber;
	private FilterButton fb_replace_sure;
	private ArrayList<HashMap<String, String>> listdata;
	/**
	 * Number of rows whose "checked" value is "true"; the item listener keeps it at 0 or 1.
	 */
	private int add = 0;

	@Override
	public void updateUI(Message message) {
	}

	@Override
	public void initUI() {
		setTitle("替换人员");
		findId();
		listdata = new ArrayList<HashMap<String, String>>();
		// The request finishes after initUI returns, so adapter is already assigned when the
		// callback calls notifyDataSetChanged on it.
		MatchEnrollList();
		adapter = new ReplaceTeamMenverListViewAdapter(listdata, context);
		list_replace_teammenber.setAdapter(adapter);
	}

	private void findId() {
		list_replace_teammenber = (ListView) viewId(R.id.list_replace_teammenber);
		fb_replace_sure = (FilterButton) viewId(R.id.fb_replace_sure);
	}

	@Override
	public void regUIEvent() {
		list_replace_teammenber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Only one member may be checked at a time
				for (int i = 0; i < listdata.size(); i++) {
					// Only the tapped row is touched; the loop does nothing for the other indexes.
					if (i == position) {
						if (listdata.get(i).get("checked").equals("false")) {
							// A second row cannot be checked while one is already checked. For
							// example, with row 2 checked (add = 1), tapping row 5 only refreshes
							// the list; the user must first tap row 2 to uncheck it (add back to
							// 0).
							if (add > 0) {
								adapter.notifyDataSetChanged();
								return;
							}
							listdata.get(i).put("checked", "true");
							add++;
						} else if (listdata.get(i).get("checked").equals("true")) {
							listdata.get(i).put("checked", "false");
							add--;
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		fb_replace_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ids = "";
				for (int i = 0; i < listdata.size(); i++) {
					if (listdata.get(i).get("checked").equals("true")) {
						// Each uid gets a leading comma, so two checked rows with uids 5 and 9
						// give ",5,9".
						ids = ids + "," + listdata.get(i).get("uid");
					}
				}
				if ("".equals(ids))
					toastShort("请选择要更换的人员!");
				else {
					// Drops the leading comma, turning ",5,9" into "5,9"; under the one-row limit
					// this is normally a single uid.
					ids = ids.substring(1, ids.length());
					EditLineMatchPlay(ids);
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_replaceteammenber;
	}

	// 查看报名的人员列表
	private void MatchEnrollList() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("club_id", "");//俱乐部id
		params.put("id", getIntent().getStringExtra("id"));// 比赛id
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获得数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/MatchEnrollList", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
										 AjaxStatus status) {
						AppContext.LogInfo("查看报名的人员列表--------", "" + json);
						dimissProgressDialog();
						if (json != null) {
							// A "result" of "0" is the success case; any other value shows the
							// server's "msg" text instead.
							if ("0".equals(json.optString("result"))) {
								JSONArray array = json.optJSONArray("data");
								if (array.length() == 0) {
									toastShort("暂无人报名!");
								} else {
									for (int i = 0; i < array.length(); i++) {
										JSONObject json1 = array
												.optJSONObject(i);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("uid", json1.optString("uid"));
										map.put("identity",
												json1.optString("identity"));
										map.put("level", json1.optString("level"));
										map.put("time", json1.optString("time"));
										map.put("nickname",
												json1.optString("nickname"));
										map.put("avatar",
												json1.optString("avatar"));
										map.put("sex", json1.optString("sex"));
										// Every row starts unchecked, which matches add starting
										// at 0.
										map.put("checked", "false");
										listdata.add(map);
									}
								}
							} else {
								toastShort(json.optString("msg"));
							}
							// Also runs on a non-success result, so the list shows whatever rows
							// listdata holds.
							adapter.notifyDataSetChanged();
						} else {
							toastShort(getString(R.string.FailtoGetData));
						}
					}
				});
	}

	// 替换比赛人员
	private void EditLineMatchPlay(String uid) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", getIntent().getStringExtra("id"));// 比赛id
		params.put("club_id", "");// 俱乐部id
		params.put("login_id", aq.getString("login_id"));// 登录id
		params.put("line_id", "");// 场次
		params.put("uid", uid);// 用户id
		params.put("type", "1");// 类型

		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获得数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/EditLineMatchPlay", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
										 AjaxStatus status) {
						AppContext.LogInfo("替换比赛人员--------", "" + json);
						dimissProgressDialog();
						if (json != null) {
							// Both outcomes show the server's "msg"; nothing in the list changes
							// after a replacement.
							if ("0".equals(json.optString("result"))) {
								toastShort(json.optString("msg"));
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(getString(R.string.FailtoGetData));
						}
					}
				});
	}
}
