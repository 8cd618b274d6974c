/*
 * Shows a paged, searchable list of matches for the user's clubs and handles the actions on each
 * row. getMyClubPlay loads one page into listData, which the adapter renders. Search and pull-down
 * reset the page counter, pull-up advances it, and a failed load rolls it back. Adapter callbacks
 * open LeagueDialog to pick which club enrolls, start a match, or open the enrollment list; the
 * dialog in turn triggers the enroll or club-join request. Successful enroll and start responses
 * patch the matching row in listData and refresh the adapter instead of reloading the page.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.LeagueMatchAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.dialog.LeagueDialog;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: 我的俱乐部的比赛
 * @ClassName: com.zalteno.yudian.activity.ActivityIClub
 */
public class ActivityIClub extends MyBaseActivity {

	private PullToRefreshListView listView;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private LeagueMatchAdapter adapter;
	/**
	 * 1-based page number sent to the server. A failed load steps it back so the next pull-up asks
	 * for the same page again. Because it starts at 1 and is only decremented when above 1, it
	 * never drops below 1.
	 */
	private int page = 1;
	/**
	 * Created once in initUI and reused for every row. setData gives it the row position, which
	 * the enroll callback later hands back.
	 */
	private LeagueDialog dialog;
	private EditText et_search;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("我的俱乐部的比赛");
		et_search = (EditText) viewId(R.id.et_search_keywords);
		listView = (PullToRefreshListView) viewId(R.id.list_the_past_macth);
		// Pulling down reloads page 1, and pulling up requests the next page; both are wired in
		// regUIEvent.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The dialog reports the position it was given in setData, so enrollBack updates the row
		// that opened it. The second argument is the club id to enroll with.
		dialog = new LeagueDialog(this, new LeagueDialog.LeagueDialogCallBack() {

			@Override
			public void join(int position, String club_id) {
				// 加入俱乐部
				getClubJoin(club_id);
			}

			@Override
			public void enrollBack(int position, String enroll) {
				getMatchCEnroll(position, enroll);
			}
		});
		adapter = new LeagueMatchAdapter(this, listData, new LeagueMatchAdapter.LeagueCallback() {

			@Override
			public void wybm(int position) {

				// Collects the clubs the user can enroll as. It holds a single entry when both
				// sides of the match are the same club; otherwise it holds the home club followed
				// by the opposing (dekaron) club. Each entry carries its join flag, icon and name.
				HashMap<String, String> map = listData.get(position);

				ArrayList<HashMap<String, String>> attestations = new ArrayList<HashMap<String, String>>();

				if (map.get("club_id").equals(map.get("dekaron_club_id"))) {
					// 只添加一个
					HashMap<String, String> attestationMap = new HashMap<String, String>();
					attestationMap.put("club_id", map.get("club_id"));
					attestationMap.put("club_join", map.get("club_join"));
					attestationMap.put("club_icon", map.get("club_icon"));
					attestationMap.put("club_name", map.get("club_name"));
					attestations.add(attestationMap);
				} else {
					// 添加两个

					HashMap<String, String> attestationMap = new HashMap<String, String>();
					attestationMap.put("club_id", map.get("club_id"));
					attestationMap.put("club_join", map.get("club_join"));
					attestationMap.put("club_icon", map.get("club_icon"));
					attestationMap.put("club_name", map.get("club_name"));
					attestations.add(attestationMap);
					
					attestationMap = new HashMap<String, String>();
					attestationMap.put("club_id", map.get("dekaron_club_id"));
					attestationMap.put("club_join", map.get("dekaron_club_join"));
					attestationMap.put("club_icon", map.get("dekaron_club_icon"));
					attestationMap.put("club_name", map.get("dekaron_club_name"));
					attestations.add(attestationMap);
				}

				if (dialog != null) {
					dialog.show();
					dialog.setData(attestations, position);
				}
			}

			@Override
			public void startMatch(int position) {
				startMyMatch(position);
			}

			@Override
			public void ckqb(int position) {
				// A club_join of "1" sends the home club's id to the enrollment screen; any other
				// value sends the opposing club's id.
				if ("1".equals(listData.get(position).get("club_join"))) {
					startActivity(new Intent(context, ActivityCheckEnroll.class).putExtra("id", listData.get(position).get("id")).putExtra("club_id", listData.get(position).get("club_id")));
				} else {
					startActivity(new Intent(context, ActivityCheckEnroll.class).putExtra("id", listData.get(position).get("id")).putExtra("club_id", listData.get(position).get("dekaron_club_id")));
				}
			}
		});
		listView.setAdapter(adapter);
		getMyClubPlay();
	}

	/**
	 * 我的俱乐部参与比赛
	 */
	private void getMyClubPlay() {
		// The network check only shows a toast. The request is sent either way, and a missing
		// response is handled in the callback's failure branch.
		showProgressDialog("正在加载...", true);
		if (!NetUtil.CheckNetworkAvailable(this)) {
			toastShort(StringUtils.network);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("login_id", aq.getString("login_id"));
		map.put("keyword", getEditTextString(et_search));
		map.put("page", page);
		aq.ajax(StringUtils.getMyClubPlay(), map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				listView.onRefreshComplete();
				dimissProgressDialog();
				AppContext.LogInfo("getMyClubPlay", "" + object);

				// Old rows are cleared only once a response arrives for page 1, so a failed
				// refresh keeps the rows already shown. Later pages are appended.
				if (object != null && page == 1) {
					listData.clear();
				}

				if (object != null) {
					if ("0".equals(object.optString("result"))) {
						JSONArray jsonArray = object.optJSONArray("data");
						// Each match becomes a flat string map. optString yields an empty string
						// for a missing field, so every key below is present in every row.
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							hashMap.put("id", jsonObject.optString("id"));
							hashMap.put("club_id", jsonObject.optString("club_id"));
							hashMap.put("club_name", jsonObject.optString("club_name"));
							hashMap.put("club_icon", jsonObject.optString("club_icon"));
							hashMap.put("dekaron_club_name", jsonObject.optString("dekaron_club_name"));
							hashMap.put("dekaron_club_icon", jsonObject.optString("dekaron_club_icon"));
							hashMap.put("dekaron_club_id", jsonObject.optString("dekaron_club_id"));
							hashMap.put("racetype", jsonObject.optString("racetype"));
							hashMap.put("prov_name", jsonObject.optString("prov_name"));
							hashMap.put("city_name", jsonObject.optString("city_name"));
							hashMap.put("dist_name", jsonObject.optString("dist_name"));
							hashMap.put("address", jsonObject.optString("address"));
							hashMap.put("fieldno", jsonObject.optString("fieldno"));
							hashMap.put("gametime", jsonObject.optString("gametime"));
							hashMap.put("integral", jsonObject.optString("integral"));
							hashMap.put("mendoubles", jsonObject.optString("mendoubles"));
							hashMap.put("womendoubles", jsonObject.optString("womendoubles"));
							hashMap.put("mixeddoubles", jsonObject.optString("mixeddoubles"));
							hashMap.put("mensingles", jsonObject.optString("mensingles"));
							hashMap.put("womensingles", jsonObject.optString("womensingles"));
							hashMap.put("enroll", jsonObject.optString("enroll"));
							hashMap.put("status", jsonObject.optString("status"));
							hashMap.put("templet", jsonObject.optString("templet"));
							hashMap.put("club_rank", jsonObject.optString("club_rank"));
							hashMap.put("dekaron_club_rank", jsonObject.optString("dekaron_club_rank"));

							hashMap.put("club_join", jsonObject.optString("club_join"));
							hashMap.put("dekaron_club_join", jsonObject.optString("dekaron_club_join"));
							listData.add(hashMap);
						}
					} else {
						// The failed page is undone so the next pull-up retries it; when the page
						// is 1, it stays at 1.
						if (page > 1) page--;
						toastShort(object.optString("msg"));
					}
				} else {
					if (page > 1) page--;
					toastShort(StringUtils.ServerException);
				}
				// The adapter is notified whenever a response arrived, even if no rows remain.
				if (object != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 报名
	 * 
	 * @param position
	 * @param id
	 */
	private void getMatchCEnroll(final int position, String id) {

		// Enrolls the row's match under the club id chosen in the dialog. Result "0" marks the row
		// enrolled locally and closes the dialog, and result "1" shows the server message. Other
		// results give no feedback, and the network check here does not stop the request.
		if (!NetUtil.CheckNetworkAvailable(this)) {
			toastShort(StringUtils.network);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("id", listData.get(position).get("id"));
		params.put("club_id", id);
		AppContext.LogInfo("参数", params.toString());
		aq.ajax(StringUtils.getMatchCEnroll(), params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					if ("0".equals(object.optString("result"))) {
						toastShort("报名成功");
							listData.get(position).put("enroll", "1");
							adapter.notifyDataSetChanged();
							dialog.dismiss();
					} else if ("1".equals(object.optString("result"))) {
						toastShort(object.optString("msg"));
					}
				} else {
					toastShort(StringUtils.ServerException);
				}
			}

		});
	}

	/**
	 * Asks to join the given club. The server's msg is shown for any parsed response, whether it
	 * reports success or failure, and the list is not changed.
	 */
	private void getClubJoin(String club_id) {
		if (!NetUtil.CheckNetworkAvailable(this)) {
			toastShort(StringUtils.network);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("login_id", aq.getString("login_id"));
		map.put("club_id", club_id);
		aq.ajax(StringUtils.getClubJoin(), map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					toastShort(object.optString("msg"));
				} else {
					toastShort(StringUtils.ServerException);
				}
			}
		});
	}

	/**
	 * 开始此场比赛
	 * 
	 * @param position
	 */
	private void startMyMatch(final int position) {
		// Confirms the start of the row's match. The server msg is toasted for every parsed
		// response, and only result "0" sets the row's status to "1" and refreshes the adapter.
		if (!NetUtil.CheckNetworkAvailable(this)) {
			toastShort(StringUtils.network);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("id", listData.get(position).get("id"));
		AppContext.LogInfo("参数", params.toString());
		aq.ajax(StringUtils.getConfirmBegin(), params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					toastShort(object.optString("msg"));
					if ("0".equals(object.optString("result"))) {
						listData.get(position).put("status", "1");
						adapter.notifyDataSetChanged();
					}
				} else {
					toastShort(StringUtils.ServerException);
				}
			}

		});
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.ib_btn_search).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new keyword search starts again from page 1; getMyClubPlay reads the keyword
				// from the search box.
				page = 1;
				getMyClubPlay();
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getMyClubPlay();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getMyClubPlay();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// The row is read through the parent rather than listData, so the list view itself
				// resolves the position instead of it being used directly as an index.
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				activity(intent(ActivityNormalMatchDetails.class).putExtra("id", map.get("id")));
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_search_iclub;
	}
}
