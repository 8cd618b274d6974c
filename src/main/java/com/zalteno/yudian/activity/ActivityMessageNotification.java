/*
 * Shows the user's notices in a pull-to-refresh list, loaded a page at a time from
 * Login/NoticeList, and lets each notice be deleted through Login/NoticeDel. initUI binds the
 * adapter to listdate and starts the first load. The pull listeners set PAGE and pulldown before
 * calling getNoticeList, and that method's callback hands successful responses to parseJson.
 * pulldown decides whether parseJson replaces or extends the list. PAGE is stepped back when a
 * later page fails, so the next pull-up asks for the same page again.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MessageNotificationlListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMessageNotification extends MyBaseActivityNotMove {
	private PullToRefreshListView list_message_notification;
	private MessageNotificationlListViewAdapter adapter;
	private ArrayList<HashMap<String, String>> listdate;

	/**
	 * One-based page number sent with the next list request. Pull-down resets it to 1, and pull-up
	 * increments it before the request is sent.
	 */
	private int PAGE = 1;
	/**
	 * True makes the next successful response replace listdate; false makes it append. It starts
	 * true, so the first load fills the empty list.
	 */
	private boolean pulldown = true;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		findId();
		listdate = new ArrayList<HashMap<String, String>>();
		adapter = new MessageNotificationlListViewAdapter(listdate, this, new MessageNotificationlListViewAdapter.Callback() {
			@Override
			public void delete(int position) {
				// The adapter reports a position in listdate, and that row's "id" is sent as the
				// notice id to delete.
				deleteMessage(position, listdate.get(position).get("id"));
			}
		});
		list_message_notification.setAdapter(adapter);
		getNoticeList();
	}

	/**
	 * position is captured for the callback, so the row removed on success is the one at this
	 * index when the response arrives.
	 */
	private void deleteMessage(final int position,String tid) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("login_id", aq.getString("login_id"));
		parameter.put("noticeid", tid);

		AppContext.LogInfo("---提交的参数-----", "" + parameter);
		showProgressDialog("正在删除此通知…", true);
		// 提交一个post请求
		aq.ajax(StringUtils.APP_URL + "Login/NoticeDel", parameter,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						if (json != null) {

							// A result of "0" means the server accepted the request. Any other
							// value shows the server's "msg" text instead.
							if ("0".equals(json.optString("result"))) {
								// The local row is removed only on success, so a failed delete
								// leaves the list as it was.
								listdate.remove(position);
								adapter.notifyDataSetChanged();
								toastShort("删除成功!");
							} else {
								toastShort(json.optString("msg"));
							}

						} else {
							toastShort(string(R.string.FailtoGetData));
						}

					}

				});
	}

	private void getNoticeList() {

		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("login_id", aq.getString("login_id"));
		parameter.put("page", "" + PAGE);

		AppContext.LogInfo("---提交的参数-----", "" + parameter);
		showProgressDialog("正在提交数据…", true);
		// 提交一个post请求
		aq.ajax(StringUtils.APP_URL + "Login/NoticeList", parameter,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						// Called before any branching so the pull indicator stops whether the
						// request succeeded, failed or returned nothing.
						list_message_notification.onRefreshComplete();
						if (json != null) {

							if ("0".equals(json.optString("result"))) {
								parseJson(json);
							} else {
								// Undoes a pull-up's increment. For example, if page 3 fails, PAGE
								// returns to 2 and the next pull-up requests 3 again. PAGE never
								// drops below 1.
								if (PAGE > 1) PAGE--;
								toastShort(json.optString("msg"));
							}

						} else {
							if (PAGE > 1) PAGE--;
							toastShort(string(R.string.FailtoGetData));
						}

					}

				});

	}

	private void parseJson(JSONObject json) {
		HashMap<String, String> map = null;
		// On pull-down the old rows are cleared only once the new page has arrived, so a failed
		// refresh keeps the current list on screen.
		if (pulldown) {
			listdate.clear();
		}
		JSONArray array_data = json.optJSONArray("data");
		// Each entry becomes a map of string fields. optString yields "" for a missing key, so
		// every map holds all seven keys.
		for (int i = 0; i < array_data.length(); i++) {
			map = new HashMap<String, String>();
			JSONObject jsonobj = array_data.optJSONObject(i);
			map.put("id", jsonobj.optString("id"));
			map.put("read", jsonobj.optString("read"));
			map.put("time", jsonobj.optString("time"));
			map.put("title", jsonobj.optString("title"));
			map.put("status", jsonobj.optString("status"));
			map.put("msg", jsonobj.optString("msg"));
			map.put("club_id", jsonobj.optString("club_id"));

			listdate.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	private void findId() {
		list_message_notification = (PullToRefreshListView) viewId(R.id.list_message_notification);

	}

	@Override
	public void regUIEvent() {
		list_message_notification
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only status "1" with a non-empty id opens the invited club's join page.
						// Other statuses do nothing.
						HashMap<String, String> map = (HashMap<String, String>) parent
								.getItemAtPosition(position);
						// tid stays "" when the row has no usable id, and that blocks navigation
						// below.
						String tid = "";
						if (map.get("id") != null && !"".equals(map.get("id"))) {
							tid = map.get("id");
						}
						if (map.get("status") != null
								&& !"".equals(map.get("status"))) {
							String status = map.get("status");
						switch (status) {
						case "1":
							if (!"".equals(tid)) {
								// The row's club_id goes to ActivityAddClub as the "club_id"
								// extra.
								activity(intent(
										ActivityAddClub.class)
										.putExtra("club_id", map.get("club_id")));
							}
							break;
						default:
							break;
						}
					}
				}

					});

		list_message_notification
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 with pulldown true makes parseJson replace the list
						// with the first page.
						PAGE = 1;
						pulldown = true;
						getNoticeList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pulldown = false;
						PAGE++;
						getNoticeList();
					}
				});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_messagenotification;
	}

}
