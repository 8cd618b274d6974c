/*
 * Lists coach levels fetched from Coach/CoachLevel. initUI starts the request and then binds
 * ListData to an ApplicationLevelAdapter. The callback appends one map of name, icon and id per
 * array entry and notifies the adapter. A result other than "0" toasts the server message, and a
 * null response toasts a generic failure.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ApplicationLevelAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教练等级
 * 
 */
public class ActivityApplicationLevel extends MyBaseActivity {

	private ListView listView;

	/**
	 * Shared with the adapter by reference, so rows added here appear after notifyDataSetChanged.
	 * Nothing in this screen clears it, so each fetch appends to what is already there.
	 */
	private ArrayList<HashMap<String, String>> ListData = new ArrayList<HashMap<String, String>>();

	private ApplicationLevelAdapter adapter;
	
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		CoachLevel();
		listView = (ListView) viewId(R.id.list_level);
		// The adapter's getChildData callback is left empty, so whatever position the adapter
		// reports is ignored here.
		adapter = new ApplicationLevelAdapter(this, ListData, new ApplicationLevelAdapter.Callback() {

					@Override
					public void getChildData(int postion) {
					}
				});
		listView.setAdapter(adapter);
	}		


	private void CoachLevel() {// 获取教练等级
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id",aq.getString("login_id"));
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Coach/CoachLevel", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								JSONArray data = json.optJSONArray("data");
								// A success reply without a data array leaves the list unchanged
								// and skips the refresh.
								if (data!=null) {
									for (int i = 0; i < data.length(); i++) {
										JSONObject team = data.optJSONObject(i);
										HashMap<String, String> hasMap = new HashMap<String, String>();
										hasMap.put("name", team.optString("name"));
										hasMap.put("icon", team.optString("icon"));
										hasMap.put("id", team.optString("id"));
										ListData.add(hasMap);
									}
									if (ListData.size()>=0) {
										adapter.notifyDataSetChanged();
									}
								}
								
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				});
	}
	
	

	@Override
	public void regUIEvent() {
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_application_level;
	}

}
