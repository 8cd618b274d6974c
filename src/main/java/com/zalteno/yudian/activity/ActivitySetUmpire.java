/*
 * Lists the candidates for a match's chief umpire and lets the user choose one and submit the
 * choice. initUI reads the match id, binds the shared listData to an adapter whose row callback
 * marks a single selection, and loads the candidates through umPireList. The title-bar action
 * calls getSetUmpire, which finds the marked row with getCheckMember and posts its uid together
 * with the match id.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.SelectArrangeAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述: 设置裁判长
 */
public class ActivitySetUmpire extends MyBaseActivity {
	/**
	 * Rows are shared by the adapter and the requests; the "isCheck" key holds "0" for the chosen
	 * row and "1" for the others, and rows have no "isCheck" until the first tap.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private SelectArrangeAdapter adapter;
	private ListView lv;
	private String matchId;

	@Override
	public void initUI() {
		setMyTitle("设置裁判长");
		showRightTextView("确定选择", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSetUmpire();

			}
		});
		matchId = getIntent().getStringExtra("matchId");
		lv = (ListView) viewId(R.id.lv_setumpire_list);
		adapter = new SelectArrangeAdapter(context, listData, new SelectArrangeAdapter.SelectBack() {

			@Override
			public void selectMember(int pos) {

				// Marks the tapped row "0" and every other row "1", so at most one row counts as
				// chosen.
				for (int i = 0; i < listData.size(); i++) {
					if (i == pos) {
						listData.get(pos).put("isCheck", "0");
					} else {
						listData.get(i).put("isCheck", "1");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		lv.setAdapter(adapter);
		umPireList();
	}

	private void umPireList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", matchId);
		params.put("login_id", aq.getString("login_id"));
		showProgressDialog("正在加载...", true);
		// Received rows are appended to listData without clearing it first; initUI calls this
		// once.
		aq.ajax(StringUtils.getUmpireUser(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				AppContext.LogInfo("json--------", "" + json);
				dimissProgressDialog();
				if (null != json) {
					if ("0".equals(json.optString("result"))) {
						JSONArray jsonArr = json.optJSONArray("data");
						for (int i = 0; i < jsonArr.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject jsonObj = jsonArr.optJSONObject(i);
							hashMap.put("uid", jsonObj.optString("uid"));
							hashMap.put("home", jsonObj.optString("home"));
							hashMap.put("time", jsonObj.optString("time"));
							hashMap.put("rank", jsonObj.optString("rank"));
							hashMap.put("avatar", jsonObj.optString("avatar"));
							hashMap.put("nickname", jsonObj.optString("nickname"));
							listData.add(hashMap);
						}
						adapter.notifyDataSetChanged();
					} else {
						toastShort(json.optString("msg"));
					}
				} else {
					toastShort(string(R.string.FailtoGetData));
				}
			}
		});
	}

	private void getSetUmpire() {
		String uid = getCheckMember();
		if (uid == null) {
			toastShort("请选择裁判长");
		}else{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", matchId);
			params.put("login_id", aq.getString("login_id"));
			params.put("uid", uid);
			showProgressDialog("正在加载...", true);
			aq.ajax(StringUtils.getSetUmpire(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					super.callback(url, json, status);
					dimissProgressDialog();
					// Any non-null reply shows its message whatever its result code, and the
					// screen stays open either way.
					if (null != json) {
						toastShort( json.optString("msg"));
					} else {
						toastShort(string(R.string.FailtoGetData));
					}
				}
			});
		}
	}

	/**
	 * Returns the uid of the last row marked "0", or null when nothing has been tapped yet.
	 */
	private String getCheckMember() {
		String uid = null;
		for (int i = 0; i < listData.size(); i++) {
			HashMap<String, String> hm = listData.get(i);
			if ("0".equals(hm.get("isCheck"))) {
				uid = hm.get("uid");
			}
		}
		return uid;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_setumpire;
	}

}
