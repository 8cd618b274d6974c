/*
 * Lets the user pick up to three of their clubs from a paged pull-to-refresh list and submit them
 * as battle clubs. MyClub fetches a page from Club/MyClub and appends the rows to clubData, each
 * starting with isSelected set to "0". Item clicks toggle that flag, and add keeps a running count
 * of the selected rows. The submit button joins the selected club_ids with commas and sends them
 * to Login/BattleClub through BattleClub. Pull-down clears the list and resets both page and add,
 * so the count matches the empty list.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ModifyClubsListAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityModifyClubs extends MyBaseActivity {
	private TextView tv_replace_clubs;
	private PullToRefreshListView prlv_list_clubs;
	private ArrayList<HashMap<String, String>> clubData = new ArrayList<HashMap<String, String>>();
	private int page = 1;
	private ModifyClubsListAdapter adapter;
	/**
	 * Number of rows whose isSelected is "1". The item click and pull-down keep it in step, and a
	 * fourth selection is refused once add exceeds 2.
	 */
	int add = 0;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("更换出战俱乐部");
		prlv_list_clubs = (PullToRefreshListView) viewId(R.id.prlv_list_clubs);
		tv_replace_clubs = (TextView) viewId(R.id.tv_replace_clubs);
		// BOTH turns on pull-down refresh and pull-up paging.
		prlv_list_clubs.setMode(PullToRefreshBase.Mode.BOTH);
		// The request's callback uses adapter. It relies on the asynchronous response arriving
		// after the next lines assign the adapter.
		MyClub();
		adapter = new ModifyClubsListAdapter(clubData, this);
		prlv_list_clubs.setAdapter(adapter);

	}

	@Override
	public void regUIEvent() {
		tv_replace_clubs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastDoubleClick ignores rapid repeat taps, so one tap sends one submission.
				if (!MyBaseActivity.isFastDoubleClick()) {
					String ids = "";
					for (int i = 0; i < clubData.size(); i++) {
						if (clubData.get(i).get("isSelected")
								.equals("1")) {
							// Each selected id is prefixed with a comma. For example, ids 5 and 9
							// build ",5,9", and the substring below drops the first character to
							// send "5,9".
							ids = ids + "," + clubData.get(i).get("club_id");
						}
					}
					// An empty string means no row is selected.
					if ("".equals(ids)) {
						toastShort("请选择要出战的俱乐部!");
					} else {
						ids = ids.substring(1, ids.length());
						BattleClub(ids);
					}
				}

			}
		});

		prlv_list_clubs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// The list is emptied before the request, so it stays empty if the refresh fails.
				clubData.clear();
				adapter.notifyDataSetChanged();
				// All selections disappear with the cleared rows, so the counter restarts at zero.
				add = 0;
				MyClub();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is appended to clubData by MyClub. Earlier rows and their
				// selections are kept.
				page++;
				MyClub();
			}
		});
		prlv_list_clubs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the pull-to-refresh header
				for (int i = 0; i < clubData.size(); i++) {
					// For example, tapping the first club gives position 1, which matches i = 0.
					if (i == position - 1) {
						if (clubData.get(i).get("isSelected")
								.equals("0")) {
							// Three rows are already selected. The row's flag stays "0", and the
							// notify redraws the list.
							if (add > 2) {
								toastShort("最多更换3个俱乐部");
								adapter.notifyDataSetChanged();
								return;
							}
							clubData.get(i).put("isSelected", "1");
							++add;
						} else if (clubData.get(i).get("isSelected")
								.equals("1")) {
							clubData.get(i).put("isSelected", "0");
							--add;
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_modify_clubs;
	}

	private void BattleClub(String club_id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", club_id);
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Login/BattleClub", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						if (json != null) {
							// Both branches show the server's msg text. The selection state is
							// left unchanged after submitting.
							if (json.optString("result").equals("0")) {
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

	private void MyClub() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("page", page);
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/MyClub", params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
										 AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						prlv_list_clubs.onRefreshComplete();
						if (json != null) {
							if (json.optString("result").equals("0")) {
								JSONArray arry = json.optJSONArray("data");
								// An empty page only shows a toast, and the rows already loaded
								// stay.
								if (arry.length() != 0) {
									for (int i = 0; i < arry.length(); i++) {
										JSONObject jsonobj = arry.optJSONObject(i);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("club_id",
												jsonobj.optString("club_id"));
										map.put("icon", jsonobj.optString("icon"));
										map.put("level",
												jsonobj.optString("level"));
										map.put("prov_name",
												jsonobj.optString("prov_name"));
										map.put("city_name",
												jsonobj.optString("city_name"));
										map.put("number",
												jsonobj.optString("number"));
										map.put("club_name",
												jsonobj.optString("club_name"));
										map.put("sign", jsonobj.optString("sign"));
										// Every fetched row starts unselected, so appending never
										// changes the selected count held in add.
										map.put("isSelected", "0");
										clubData.add(map);
									}
								} else {
									toastShort("暂无数据!");
								}
							} else {
								toastShort(json.optString("msg"));
							}
							adapter.notifyDataSetChanged();
							prlv_list_clubs.onRefreshComplete();
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}

				});
	}
}
