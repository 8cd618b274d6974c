/*
 * Lists the team members ("myteam") of the coach whose id is in ActivityTrainerDetail.uid, read
 * from the coach details response. Each row keeps only "name", "sex" and "job" as strings. The
 * adapter is bound to the empty teamData before the request is sent, and the callback appends rows
 * to it and then notifies it.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainingTeamListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.HttpConnect;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTrainingTeam extends MyBaseActivityNotMove {

	private MyListView list_training_team;
	private TrainingTeamListViewAdapter trainingAdapter;
	
	private LinearLayout linearLayout;
	private ArrayList<HashMap<String, String>> teamData = new ArrayList<HashMap<String,String>>();
	@Override
	public void updateUI(Message msg) {}

	@Override
	public void initUI() {
		findId();
		setListVIEW();
		// Runs after setListVIEW so the callback's notify finds trainingAdapter already assigned.
		getCoachDetails();
	}

	private void setListVIEW() {
		trainingAdapter = new TrainingTeamListViewAdapter(teamData, this);
		list_training_team.setAdapter(trainingAdapter);
		// Sets the scroll of the container from R.id.ll to the top-left origin when the list is
		// attached.
		linearLayout.scrollTo(0, 0);
	}

	private void findId() {
		linearLayout = viewId(R.id.ll);
		list_training_team = viewId(R.id.list_training_team);
		list_training_team.setFocusable(false);
	}

	@Override
	public void regUIEvent() {
	
	}

	@Override
	public int getLayout() {
		
		return R.layout.activity_training_team;
	}
	/**
	 * 获取教练详情
	 */
	private void getCoachDetails() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", ActivityTrainerDetail.uid);
		new HttpConnect(aq, this).Connect(StringUtils.getCoachDetails(), map,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// A "result" of "0" means success; any other value shows the reply's "msg"
						// as a toast.
						if ("0".equals(json.optString("result"))) {
							JSONObject object = json.optJSONObject("data");
							JSONArray jsonArray = object.optJSONArray("myteam");
							if(jsonArray.length() != 0){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.optJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("name", item.optString("name"));
									map.put("sex", item.optString("sex"));
									map.put("job", item.optString("job"));
									teamData.add(map);
								}
							}
							// Called even when "myteam" is empty, in which case no rows are added.
							trainingAdapter.notifyDataSetChanged();
						} else {
							toastShort(json.optString("msg"));
						}
					}
				});
	}
}
