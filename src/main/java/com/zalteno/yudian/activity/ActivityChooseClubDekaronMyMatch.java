/*
 * Lets the user pick which responding club accepts a club-war challenge. The challenge's id and
 * club_id arrive as intent extras, initUI loads the candidate clubs from Club/DekaronClubList into
 * the list, and the adapter's callback records the tapped row's id and club_id. The confirm button
 * posts Club/ConfirmDekaron only once both of those are set, and on a "0" result returns result
 * code 52 to the caller and closes. Both requests follow one pattern: log the parameters, show a
 * progress dialog, dismiss it in the callback, then toast either the server msg or a generic
 * failure string.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ChooseClubDekaronMyMacthListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ActivityChooseClubDekaronMyMatch
 * @Description: 邀请帮战时，选择应战俱乐部
 * 
 */
public class ActivityChooseClubDekaronMyMatch extends MyBaseActivity {
	private ListView list_choose_club_mymatch;
	private ArrayList<HashMap<String, String>> listdata;
	private ChooseClubDekaronMyMacthListViewAdapter adapter;
	private String id = "";// 发布比赛时的id
	private String club_id = "";// 发布比赛时的club_id
	private String chooseId = "";// 选择应战俱乐部的id
	private String chooseClubId = "";// 选择应战俱乐部的club_id

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("选择应战俱乐部");
		findId();
		// A missing extra leaves the empty-string default, which later blocks the fetch at the
		// check below.
		if (getIntent().getStringExtra("id") != null) {
			id = getIntent().getStringExtra("id");
		}
		if (getIntent().getStringExtra("club_id") != null) {
			club_id = getIntent().getStringExtra("club_id");
		}
		listdata = new ArrayList<HashMap<String, String>>();
		adapter = new ChooseClubDekaronMyMacthListViewAdapter(listdata, this,
				new ChooseClubDekaronMyMacthListViewAdapter.Callback() {

					@Override
					public void getPosition(int position) {
						HashMap<String, String> map = (HashMap<String, String>) adapter
								.getItem(position);
						if (map.get("id") != null) {
							chooseId = map.get("id");
						}
						if (map.get("club_id") != null) {
							chooseClubId = map.get("club_id");
						}
					}
				});
		list_choose_club_mymatch.setAdapter(adapter);
		// Without both challenge identifiers the list stays empty and no request is sent.
		if (!"".equals(id) && !"".equals(club_id)) {
			getClubs();
		}
	}

	private void getClubs() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("login_id", aq.getString("login_id"));
		map.put("id", id);
		map.put("club_id", club_id);
		AppContext.LogInfo("---提交的参数-----", map + "");
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/DekaronClubList", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							// The server signals success with result "0"; any other value comes
							// with a readable msg that is shown as a toast.
							if ("0".equals(json.optString("result"))) {
								parseJSON(json);
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				});

	}

	private void parseJSON(JSONObject json) {
		JSONArray array = json.optJSONArray("data");
		HashMap<String, String> map;
		JSONObject obj;
		// Rows are appended, never replaced; getClubs is only called from initUI, so the list is
		// filled once per screen.
		for (int i = 0; i < array.length(); i++) {
			map = new HashMap<String, String>();
			obj = array.optJSONObject(i);
			map.put("id", obj.optString("id"));
			map.put("club_id", obj.optString("club_id"));
			map.put("club", obj.optString("club"));
			map.put("level", obj.optString("level"));
			map.put("club_icon", obj.optString("club_icon"));
			map.put("checked", "false");
			listdata.add(map);
		}
		// An empty data array leaves the adapter unnotified, so the list simply stays blank.
		if (listdata.size() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	private void findId() {
		list_choose_club_mymatch = (ListView) viewId(R.id.list_choose_club_mymatch);

	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_choose_clubmatch_dekaron)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping confirm before a row has been chosen does nothing and shows no
						// message.
						if (!"".equals(chooseId) && !"".equals(chooseClubId)) {
							toConfirmDekaron();
						}
					}
				});
	}

	private void toConfirmDekaron() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("login_id", aq.getString("login_id"));
		map.put("id", chooseId);
		map.put("club_id", club_id);
		AppContext.LogInfo("---提交的参数-----", map + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Club/ConfirmDekaron", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								toastShort("选择应战成功");
								// Result code 52 is what the launching screen receives on success;
								// the activity then closes.
								setResult(52, intent(ActivityClubReleaseMatch.class));
								finish();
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
	public int getLayout() {
		return R.layout.activity_chooseclubdekaronmymatch;
	}

}
