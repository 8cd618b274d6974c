/*
 * Shows a paged, pull-to-refresh list of one club's matches and lets the user enroll, join a club,
 * check enrollments or start a match from each row. Each row is a string map built from the
 * server's JSON. onResume loads the list while isGetData is still true, pull-down and the search
 * button reload from page 1, and pull-up asks for the next page. Adapter callbacks open
 * LeagueDialog, ActivityCheckEnroll or the start request, and the dialog's callbacks lead to the
 * enroll or join requests. Successful replies patch the row's "enroll" or "status" value in place
 * and notify the adapter, and the club id is read from the static ActivityClubMatch.club_id.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.LeagueMatchAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.dialog.LeagueDialog;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityClubMatchChild extends MyBaseActivityNotMove {

	private PullToRefreshListView list_club_match_child;
	private EditText et_search_keywords;
	private ImageButton ib_btn_search;
	/**
	 * Row maps given to the adapter and changed in place: cleared on page 1 or on search, appended
	 * to per page, and patched by position after enroll or start, with notifyDataSetChanged after
	 * each change.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private LeagueMatchAdapter adapter;
	/**
	 * Stays true until a list request returns result "0", so onResume requests the list again on
	 * each resume until one load succeeds, and not after that.
	 */
	private boolean isGetData = true;
	/**
	 * 1-based page sent with each list request; pull-up raises it before the request, and a failed
	 * reply for a page above 1 lowers it again, so a failed load of page 3 leaves page at 2.
	 */
	private int page = 1;
	private LeagueDialog dialog;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		findId();
		// enrollBack enrolls the match at the given row for the chosen club id; join only asks to
		// join the club with that id and ignores position.
		dialog = new LeagueDialog(this, new LeagueDialog.LeagueDialogCallBack() {

			@Override
			public void enrollBack(int position, String id) {
				getMatchCEnroll(position, id);
			}

			@Override
			public void join(int position, String id) {
				getClubJoin(id);
			}
		});
		adapter = new LeagueMatchAdapter(this, listData, new LeagueMatchAdapter.LeagueCallback() {

			@Override
			public void wybm(int position) {
				HashMap<String, String> map = listData.get(position);
				ArrayList<HashMap<String, String>> emptyData = new ArrayList<HashMap<String, String>>();
				// When the row's own club and its dekaron club are the same, the dialog gets one
				// entry; otherwise it gets two, own club first, each copied onto the same four
				// club_* keys so the dialog reads both alike.
				if (map.get("club_id").equals(map.get("dekaron_club_id"))) {
					HashMap<String, String> ownClubMap = new HashMap<String, String>();
					ownClubMap.put("club_id", map.get("club_id"));
					ownClubMap.put("club_join", map.get("club_join"));
					ownClubMap.put("club_icon", map.get("club_icon"));
					ownClubMap.put("club_name", map.get("club_name"));
					emptyData.add(ownClubMap);
				} else {
					HashMap<String, String> ownClubMap = new HashMap<String, String>();
					ownClubMap.put("club_id", map.get("club_id"));
					ownClubMap.put("club_join", map.get("club_join"));
					ownClubMap.put("club_icon", map.get("club_icon"));
					ownClubMap.put("club_name", map.get("club_name"));
					emptyData.add(ownClubMap);
					
					HashMap<String, String> dekaronClubMap = new HashMap<String, String>();
					dekaronClubMap.put("club_id", map.get("dekaron_club_id"));
					dekaronClubMap.put("club_join", map.get("dekaron_club_join"));
					dekaronClubMap.put("club_icon", map.get("dekaron_club_icon"));
					dekaronClubMap.put("club_name", map.get("dekaron_club_name"));
					emptyData.add(dekaronClubMap);
				}
				if (dialog != null) {
					dialog.show();
					// The row position goes to the dialog with the entries; getMatchCEnroll later
					// uses the position it receives to index listData.
					dialog.setData(emptyData, position);
				}
			}

			@Override
			public void ckqb(int position) {
				// The check screen gets the match id from the row and the club id from
				// ActivityClubMatch, not a club picked in the dialog.
				startActivity(new Intent(ActivityClubMatchChild.this,
						ActivityCheckEnroll.class).putExtra("id",
						listData.get(position).get("id")).putExtra("club_id",
						ActivityClubMatch.club_id));
			}

			@Override
			public void startMatch(int position) {
				startMyMatch(position);
			}
		});
		list_club_match_child.setAdapter(adapter);
	}
	
	/**
	 * 加入分馆
	 * @param id
	 */
	private void getClubJoin(String id) {
		if (!NetUtil.CheckNetworkAvailable(this)) {
			toastShort(StringUtils.network);
		}
		// Sends login_id and the chosen club id; the reply's msg is shown whatever the result, and
		// a null reply shows the server-exception text.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", id);
		aq.ajax(StringUtils.getClubJoin(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						if (json != null) {
							toastShort(json.optString("msg"));
						} else {
							toastShort(StringUtils.ServerException);
						}
					}
				});
	}

	/**
	 * 俱乐部开局
	 * 
	 * @param position
	 */
	private void startMyMatch(final int position) {
		if (!NetUtil.CheckNetworkAvailable(this)) {
			toastShort(StringUtils.network);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("id", listData.get(position).get("id"));
		AppContext.LogInfo("参数", params.toString());
		aq.ajax(StringUtils.getConfirmBegin(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						if (json != null) {
							toastShort(json.optString("msg"));
							// Only result "0" marks the row as started by setting status to "1"
							// locally, so the row redraws without reloading the list.
							if ("0".equals(json.optString("result"))) {
								listData.get(position).put("status", "1");
								adapter.notifyDataSetChanged();
							}
						} else {
							toastShort(StringUtils.ServerException);
						}
					}
				});
	}

	/**
	 * 报名
	 * 
	 * @param position
	 */
	private void getMatchCEnroll(final int position, final String id) {
		if (!NetUtil.CheckNetworkAvailable(this)) {
			toastShort(StringUtils.network);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		// id is the match id taken from the row, and club_id is the club picked in the dialog.
		params.put("id", listData.get(position).get("id"));
		params.put("club_id", id);
		AppContext.LogInfo("参数", params.toString());
		aq.ajax(StringUtils.getMatchCEnroll(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								toastShort("报名成功");
								// On success the row is marked enrolled, the dialog closes and the
								// check screen opens with the picked club id.
								listData.get(position).put("enroll", "1");
								adapter.notifyDataSetChanged();
								dialog.dismiss();
								startActivity(new Intent(
										ActivityClubMatchChild.this,
										ActivityCheckEnroll.class).putExtra(
										"id", listData.get(position).get("id"))
										.putExtra("club_id", id));
							} else if ("1".equals(json.optString("result"))) {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(StringUtils.ServerException);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isGetData) {
			// An empty ActivityClubMatch.club_id sends no request and only shows a toast.
			if (!"".equals(ActivityClubMatch.club_id)) {
				toGetClubMatchList();
			} else
				toastShort("俱乐部id获取失败");

		}
	}

	private void toGetClubMatchList() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id", ActivityClubMatch.club_id);
		params.put("login_id", aq.getString("login_id"));
		params.put("page", page);
		// The keyword is sent only when the search box is not empty, so an empty box sends no
		// keyword parameter.
		if (!"".equals(etString(et_search_keywords)))
			params.put("keyword", etString(et_search_keywords));
		AppContext.LogInfo("上传参数", params.toString());
		// 显示提示
		showProgressDialog("正在获取数据…", true);
		String url = StringUtils.APP_URL + "Club/ClubPaly";
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// The refresh indicator and the progress dialog are ended first, in every
						// outcome, including a null reply.
						list_club_match_child.onRefreshComplete();
						dimissProgressDialog();
						if (json != null) {
							// Any non-null page 1 reply clears the old rows before appending, even
							// when result is not "0", so a failed refresh or search leaves the
							// list empty.
							if (page == 1) {
								listData.clear();
								adapter.notifyDataSetChanged();
							}
							if ("0".equals(json.optString("result"))) {
								isGetData = false;

								// 获得返回的data内容
								JSONArray array = json.optJSONArray("data");
								// Each array element becomes one map of optString values, so a
								// missing field is stored as an empty string, not null.
								for (int i = 0; i < array.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject js = array.optJSONObject(i);
									map.put("id", js.optString("id"));
									map.put("club_id", js.optString("club_id"));
									map.put("club_name",js.optString("club_name"));
									map.put("club_icon",js.optString("club_icon"));
									map.put("dekaron_club_name", js.optString("dekaron_club_name"));
									map.put("dekaron_club_icon",js.optString("dekaron_club_icon"));
									map.put("dekaron_club_id",js.optString("dekaron_club_id"));
									map.put("racetype",js.optString("racetype"));
									map.put("prov_name",js.optString("prov_name"));
									map.put("city_name", js.optString("city_name"));
									map.put("dist_name", js.optString("dist_name"));
									map.put("address", js.optString("address"));
									map.put("fieldno",  js.optString("fieldno"));
									map.put("gametime",js.optString("gametime"));
									map.put("integral",js.optString("integral"));
									map.put("mendoubles",js.optString("mendoubles"));
									map.put("womendoubles",js.optString("womendoubles"));
									map.put("mixeddoubles",js.optString("mixeddoubles"));
									map.put("mensingles",js.optString("mensingles"));
									map.put("womensingles",js.optString("womensingles"));
									map.put("enroll", js.optString("enroll"));
									map.put("status", js.optString("status"));
									map.put("templet", js.optString("templet"));
									map.put("club_rank", js.optString("club_rank"));
									map.put("dekaron_club_rank", js.optString("dekaron_club_rank"));
									map.put("club_join", js.optString("club_join"));
									map.put("dekaron_club_join", js.optString("dekaron_club_join"));

									// 向数据集合中添加赛事数据
									listData.add(map);
									if (listData.size() > 0) {
										adapter.notifyDataSetChanged();
									}
								}
							} else
								Toast.makeText(ActivityClubMatchChild.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(
									ActivityClubMatchChild.this,
									getResources().getString(
											R.string.FailtoGetData),
									Toast.LENGTH_SHORT).show();
						// Undoes the pull-up increment when the load fails; page 1 is never
						// lowered.
						if ((json == null || !"0".equals(json.optString("result"))) && page > 1)
							page = page - 1;
					}
				});
	}

	private void findId() {
		list_club_match_child=(PullToRefreshListView) viewId(R.id.list_club_match_child);
		et_search_keywords=(EditText) viewId(R.id.et_search_keywords);
		ib_btn_search=(ImageButton) viewId(R.id.ib_btn_search);
		// BOTH enables pull-down and pull-up, which drive the two refresh callbacks in regUIEvent.
		list_club_match_child.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void regUIEvent() {
		list_club_match_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked item is cast back to its row map; judgeClubId is passed through from
				// this activity's own intent.
				HashMap<String, String> map = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				activity(intent(ActivityNormalMatchDetails.class).putExtra(
						"id", map.get("id")).putExtra("judgeClubId",getIntent().getStringExtra("judgeClubId")));

			}
		});
		list_club_match_child.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes the callback clear the list before it adds the reply's
				// rows.
				page = 1;
				toGetClubMatchList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				toGetClubMatchList();
			}
		});
		ib_btn_search.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows are cleared before the request, so old results disappear even if the search
				// fails; the soft keyboard is then toggled.
				listData.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				toGetClubMatchList();
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_clubmatchchild;
	}

}
