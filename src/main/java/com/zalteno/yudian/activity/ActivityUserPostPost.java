/*
 * Shows the posts published by one user, whose uid comes from the launching intent. initUI binds
 * the list to clubData and starts UserForum, whose callback fills clubData with one string map per
 * post and refreshes the adapter. Tapping a row opens the sticker detail screen with that row's
 * id.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.UserPostAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户帖子列表
 *
 */
public class ActivityUserPostPost extends MyBaseActivity {

	private ListView prlv_user_list;
	/**
	 * Shared between the adapter and the request callback. Each entry maps the ten keys parsed in
	 * UserForum to string values, and its index equals the row position used by the click
	 * listener.
	 */
	private ArrayList<HashMap<String, String>> clubData = new ArrayList<HashMap<String,String>>();
	private UserPostAdapter adapter;
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("用户发布的帖子");
		prlv_user_list = (ListView) viewId(R.id.prlv_user_list);
		// The request starts before the adapter is created and its callback runs later, so the
		// callback checks adapter for null before notifying it.
		UserForum();
		adapter = new UserPostAdapter(ActivityUserPostPost.this, clubData);
		prlv_user_list.setAdapter(adapter);
	}

	@Override
	public void regUIEvent() {
		prlv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				activity(intent(ActivityStickerDetail.class).putExtra("id", clubData.get(position).get("id")));
				
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_user_list;
	}

	/**
	 * 获取用户发布的帖子接口
	 */
	private void UserForum() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getIntent().getStringExtra("uid"));
		AppContext.LogInfo("---提交的参数-----", "" + params);
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Index/UserForum", params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("用户发布的帖子--------", "" + object);
				dimissProgressDialog();
				if (object != null) {
					// A result of "0" means success; any other value shows the server's msg
					// instead.
					if ("0".equals(object.optString("result"))) {
						JSONArray array = object.optJSONArray("data");
						// An empty array only shows a toast; the loop then adds nothing and the
						// list stays empty.
						if (array.length() == 0) {
							toastShort("暂无数据!");
						}
						//解析json
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", json.optString("id"));
							map.put("subject", json.optString("subject"));
							map.put("club_id", json.optString("club_id"));
							map.put("cid", json.optString("cid"));
							map.put("uid", json.optString("uid"));
							map.put("content", json.optString("content"));
							map.put("image", json.optString("image"));
							map.put("replies", json.optString("replies"));
							map.put("time", json.optString("time"));
							map.put("name", json.optString("name"));
							clubData.add(map);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else {
						toastShort(object.optString("msg"));
					}
				}else {
					// A null object means no JSON was parsed, for example after a failed request.
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}
}
