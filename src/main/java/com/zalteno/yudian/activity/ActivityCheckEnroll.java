/*
 * Lists the users enrolled in a match. The "club_id" and "id" intent extras are posted to the URL
 * from StringUtils.getMatchEnrollList once, when the screen opens, with no paging or refresh. Each
 * entry in "data" becomes a map of level, nickname, avatar and uid shown by CheckEnrollAdapter.
 * Tapping a row opens ActivityUserCenter with that user's uid.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.CheckEnrollAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//查看比赛报名
public class ActivityCheckEnroll extends MyBaseActivity {
	private ListView lv_checkenroll_list;
	/**
	 * The adapter shares this list, so rows added in the callback appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> array = new ArrayList<>();
	private CheckEnrollAdapter adapter;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("查看报名");
		findid();
		adapter = new CheckEnrollAdapter(ActivityCheckEnroll.this, array);
		lv_checkenroll_list.setAdapter(adapter);
		getMatchEnrollList();
	}

	private void getMatchEnrollList() {
		// Only a warning: the request is still sent without a network.
		if (!NetUtil.CheckNetworkAvailable(ActivityCheckEnroll.this)) {
			toastShort(StringUtils.network);
		}
		HashMap<String, Object> map = new HashMap<>();
		map.put("club_id", getIntent().getStringExtra("club_id"));
		map.put("id", getIntent().getStringExtra("id"));
		aq.ajax(StringUtils.getMatchEnrollList(), map, JSONObject.class,new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object,AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					AppContext.LogInfo("object", object + "");
					JSONArray jsonArray = object.optJSONArray("data");
					// The null check in the loop condition means a missing "data" array adds no
					// rows.
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<>();
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						map.put("level", jsonObject.optString("level"));
						map.put("nickname", jsonObject.optString("nickname"));
						map.put("avatar", jsonObject.optString("avatar"));
						map.put("uid", jsonObject.optString("uid"));
						array.add(map);
					}
					// The adapter is notified only when at least one row exists, so an empty
					// result leaves the list as it was.
					if (array.size() > 0) {
						adapter.notifyDataSetChanged();
					}
				}else {
					toastShort(StringUtils.ServerException);
				}
			}
		});
	}

	private void findid() {
		lv_checkenroll_list = (ListView) viewId(R.id.lv_checkenroll_list);
	}

	@Override
	public void regUIEvent() {
		//listview点击事件
		lv_checkenroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
				// The uid is turned into a String by concatenation, giving "null" if the key is
				// absent.
				startActivity(new Intent(ActivityCheckEnroll.this, ActivityUserCenter.class)
												.putExtra("uid", map.get("uid")+""));
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_checkenroll;
	}

}
