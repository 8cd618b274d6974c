/*
 * Lists the clubs the signed-in user belongs to and lets the user sign in to a club from its row.
 * Pages are fetched from Club/MyClub into listdata. getMyClubList sends PAGE, and parseJson
 * replaces or appends rows depending on pulldown. Tapping a row opens ActivityClubDetail with its
 * club_id, the title-bar add button opens ActivityCreateMyClub, and tv_replace_clubs opens
 * ActivityModifyClubs. onResume resets PAGE to 1 and reloads, so the list is fetched again each
 * time the screen is shown.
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
import com.zalteno.yudian.adapter.MyClubsLsitAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: ActivityMyClubs.java
 * @Package com.zalteno.yudian.activity
* @Description: 我的俱乐部
 */

public class ActivityMyClubs extends MyBaseActivity {
	private PullToRefreshListView list_my_clubs;
	private MyClubsLsitAdapter adapter;
	/**
	 * Rows shared with MyClubsLsitAdapter. initUI creates this list before the adapter, so both
	 * hold the same list.
	 */
	private ArrayList<HashMap<String, String>> listdata;
	private int PAGE=1;
	/**
	 * When true, parseJson clears listdata before adding the response. A pull-up sets it to false
	 * so the new page is appended.
	 */
	private boolean pulldown=true;
	private TextView tv_replace_clubs;

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("我的俱乐部");
		findId();
		listdata=new ArrayList<HashMap<String, String>>();
		adapter=new MyClubsLsitAdapter(listdata, this, new MyClubsLsitAdapter.Callback() {

			@Override
			public void qiandao(int pos) {
				// Only a row with a non-empty club_id is passed to toSignClub; other taps do
				// nothing.
				HashMap<String, String> map0=(HashMap<String, String>) adapter.getItem(pos);
				if(map0.get("club_id")!=null&&!"".equals(map0.get("club_id"))){
					toSignClub(map0.get("club_id"),pos);
				}
			}
		});
		list_my_clubs.setAdapter(adapter);
		getMyClubList();
		//判断身份
		if("0".equals(aq.getString("identity"))){
			// An identity of "0" hides the tv_replace_clubs entry; any other value shows it.
			tv_replace_clubs.setVisibility(View.GONE);
		} else {
			tv_replace_clubs.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Every return to this screen clears the rows and loads them again, for example after
		// ActivityCreateMyClub or ActivityModifyClubs. The reload starts again from the first page.
		listdata.clear();
		adapter.notifyDataSetChanged();
		PAGE=1;
		pulldown=true;
		getMyClubList();
	}

	// 签到俱乐部
	private void toSignClub(String clubId, final int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("club_id",clubId);
		params.put("login_id",aq.getString("login_id"));
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在提交数据…", true);
		
		aq.ajax(StringUtils.APP_URL + "Club/MemberClubSign",
				params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								// On success the row's sign value is set to "3" in place and the
								// list is redrawn, without fetching the list again.
								toastShort("签到成功");
								((HashMap<String, String>) adapter.getItem(position)).put("sign", "3");
								adapter.notifyDataSetChanged();
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(getResources().getString(R.string.FailtoGetData));
						}
					}

				});
	}

	// 获取我的俱乐部列表
	private void getMyClubList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id",aq.getString("login_id"));
		params.put("page",PAGE+"");
		AppContext.LogInfo("---提交的参数-----", params+"");
		showProgressDialog("正在获取数据…", true);
		
		aq.ajax(StringUtils.APP_URL + "Club/MyClub", params,
				JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						 list_my_clubs.onRefreshComplete() ;
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								parseJson(json);
							} else {
								// A failed request undoes the pull-up increment, for example page
								// 2 back to 1. Page 1 itself is never lowered.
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
		if (pulldown) {
				listdata.clear();
			}
		JSONArray data = json.optJSONArray("data");
		// Each club becomes a map of eight string fields. optString turns a missing key into an
		// empty string.
		for (int i = 0; i < data.length(); i++) {
			HashMap<String, String> map0 = new HashMap<String, String>();
			JSONObject jo = data.optJSONObject(i);
			map0.put("sign", jo.optString("sign"));
			map0.put("icon", jo.optString("icon"));
			map0.put("city_name", jo.optString("city_name"));
			map0.put("level", jo.optString("level"));
			map0.put("club_id", jo.optString("club_id"));
			map0.put("club_name", jo.optString("club_name"));
			map0.put("number", jo.optString("number"));
			map0.put("prov_name", jo.optString("prov_name"));
			listdata.add(map0);
		}
		adapter.notifyDataSetChanged();
	}

	private void findId() {
		list_my_clubs = (PullToRefreshListView) viewId(R.id.list_my_clubs);
		tv_replace_clubs = (TextView) viewId(R.id.tv_replace_clubs);
	}

	@Override
	public void regUIEvent() {
		showRightImageButtonSec(R.mipmap.bar_add,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity(ActivityCreateMyClub.class);
					}
				});
		list_my_clubs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// getItemAtPosition looks the row up through the ListView's own position mapping
				// instead of indexing listdata directly.
				HashMap<String,String> map0= (HashMap<String,String>) parent.getItemAtPosition(pos);
				if(map0.get("club_id")!=null&&!"".equals(map0.get("club_id"))){
					activity(intent(ActivityClubDetail.class)
							.putExtra("club_id", map0.get("club_id")));
				}
			}
		});
		
		list_my_clubs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE=1;
				pulldown=true;
				getMyClubList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// PAGE is raised before the request and is lowered again if the request fails.
				PAGE++;
				pulldown=false;
				getMyClubList();
			}
		});
		tv_replace_clubs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated quick taps are ignored so the screen is not opened twice.
				if(isFastDoubleClick()){
					return;
				}
				activity(ActivityModifyClubs.class);
			}
		});

	}

	@Override
	public int getLayout() {
		return R.layout.activity_myclubs;
	}
}
