package com.zalteno.yudian.activity;

import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ClubDetailApplyListAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a club's pending join requests, one page at a time, and lets the user confirm or refuse
 * each one. The club id comes from the parent activity's intent.
 */
public class ActivityClubdetailApply extends MyBaseActivityNotMove {

	private PullToRefreshListView list_clubdetail_apply;
	private String cludId = "";
	private ClubDetailApplyListAdapter adapter;
	private ArrayList<HashMap<String, String>> listdata;
	/**
	 * Page number sent to the server, starting at 1. Pull-up raises it before the request is sent,
	 * so from page 2 the next request asks for page 3.
	 */
	private int PAGE = 1;
	/**
	 * When true, the next successful response replaces the list. When false, it is appended after
	 * the rows already loaded.
	 */
	private boolean pulldown = true;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		
		this.findId();
		
		listdata = new ArrayList<HashMap<String, String>>();
		adapter = new ClubDetailApplyListAdapter(listdata, this, new ClubDetailApplyListAdapter.Callback() {
			
			public void apply(int position) {
					HashMap<String, String> map = (HashMap<String, String>) adapter
							.getItem(position);
					if (map.get("uid") != null) {
						// Confirm and refuse send the same parameters with the row's uid. Only the
						// endpoint path differs.
						goApplyOrRefuseAdd(map.get("uid"), "Club/ClubConfirm");
					}
			}

			public void refuse(int position) {
				HashMap<String, String> map = (HashMap<String, String>) adapter
						.getItem(position);
				if (map.get("uid") != null) {
					goApplyOrRefuseAdd(map.get("uid"), "Club/ClubRefuse");
				}
			}
		});
		list_clubdetail_apply.setAdapter(adapter);
		
		// Reads the extra from the parent's intent, so this screen must be hosted inside a parent
		// activity. Without club_id, no request is made and the list stays empty.
		if (this.getParent().getIntent().getStringExtra("club_id")!=null) {
			cludId = this.getParent().getIntent().getStringExtra("club_id");
			getClubMemberExamine();
		}
	}
	private void getClubMemberExamine() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", cludId);
		params.put("page", PAGE+"");
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/ClubMemberExamine", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						// Called on every outcome, including failure, so the pull indicator always
						// stops.
						list_clubdetail_apply.onRefreshComplete();
						if (json != null) {
							// A result of "0" means success. Any other value shows the server's
							// msg.
							if ("0".equals(json.optString("result"))) {
								parseJson(json);
							} else {
								if (PAGE > 1) PAGE--;
								toastShort(json.optString("msg"));
							}
						} else {
							if (PAGE > 1) PAGE--;
							toastShort(getString(R.string.FailtoGetData));
						}
					}

				});
	}

	private void parseJson(JSONObject json) {
		// A pull-down or page-1 load replaces the rows. A pull-up keeps them and adds the new page
		// after them.
		if (pulldown) {
				listdata.clear();
		}
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject obj = array.optJSONObject(i);
			map.put("uid", obj.optString("uid"));
			map.put("id", obj.optString("id"));
			map.put("identity", obj.optString("identity"));
			map.put("time", obj.optString("time"));//申请时间
			map.put("rank", obj.optString("rank"));
			map.put("level", obj.optString("level"));
			map.put("nickname", obj.optString("nickname"));//申请用户昵称
			map.put("club_id", obj.optString("club_id"));
			map.put("avatar", obj.optString("avatar"));
			map.put("status", obj.optString("status"));
			listdata.add(map);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void goApplyOrRefuseAdd(String id,String urlpath) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", cludId);
		params.put("id", id);
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + urlpath, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								// After a decision succeeds, reload from page 1 and replace the
								// list so it matches the server's current pending requests.
								PAGE = 1;
								pulldown = true;
								getClubMemberExamine();
								toastShort(json.optString("msg"));
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}

				});
	}

	private void findId() {
		list_clubdetail_apply = (PullToRefreshListView) viewId(R.id.list_clubdetail_apply);
	}

	@Override
	public void regUIEvent() {
		list_clubdetail_apply.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE = 1;
				pulldown = true;
				getClubMemberExamine();
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE++;
				pulldown = false;
				getClubMemberExamine();
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_clubdetail_apply;
	}

}
