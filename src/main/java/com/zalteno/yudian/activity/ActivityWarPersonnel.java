/*
 * Lists the players of a match identified by the "id" extra. getMatchPlayInfo requests page 1 and
 * flattens the nested reply (rounds, each holding match types, each holding member pairings) into
 * one map per pairing in activity_array, which backs the list adapter. Each pairing map holds
 * round and field data plus home and away player lists built by getHomeMember. Tapping a row
 * passes that whole map to the grade-setting screen.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.MatchGradesListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛对战人员页面（参赛选手）
 *
 */
public class ActivityWarPersonnel extends MyBaseActivityNotMove{

	private MyListView list_war_personal;
	private MatchGradesListViewAdapter adapter;
	/**
	 * Backs the adapter created in initUI. Rows are only appended here, so a position in the click
	 * listener matches insertion order.
	 */
	private ArrayList<HashMap<String, Object>> activity_array = new ArrayList<HashMap<String,Object>>();
	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		findId();
		// setListView installs a first adapter with no data; the adapter built on the next line
		// replaces it, and that is the one the callback notifies.
		setListView();
		adapter = new MatchGradesListViewAdapter(activity_array, ActivityWarPersonnel.this, new MatchGradesListViewAdapter.MatchCallback() {
			@Override
			public void rootBack(int position) {
			}
		});
		list_war_personal.setAdapter(adapter);
		// Started after the adapter is attached, so the callback can notify it directly.
		getMatchPlayInfo();
	}
	
	/**
	 * 对战人员接口
	 */
	private void getMatchPlayInfo(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", getIntent().getStringExtra("id"));
		map.put("page", 1);
		
		AppContext.LogInfo("IDIDIDID", getIntent().getStringExtra("id")+"");
		aq.ajax(StringUtils.getMatchPlayInfo(), map, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("ssss------>", object+"");
				// A null reply or a missing data or match_member entry leaves the list unchanged
				// and shows no message.
				if (object == null) {
					return;
				}

				//json解析
				JSONObject data = object.optJSONObject("data");
				JSONArray array = data == null ? null : data.optJSONArray("match_member");
				if (array == null) {
					return;
				}
				// Example: one round with two match types holding three and two pairings yields
				// five rows, and only the three rows of the first type carry round_num.
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					JSONArray array_type = json.optJSONArray("match_type");
						for (int j = 0; j < array_type.length(); j++) {
							JSONObject json2 = array_type.optJSONObject(j);
							JSONArray array_member = json2.optJSONArray("member");
							for (int k = 0; k < array_member.length(); k++) {
								JSONObject json3 = array_member.optJSONObject(k);
								HashMap<String, Object> map = new HashMap<String, Object>();
								// round_num is stored only for the first match type of each round,
								// so rows of later types have no such key.
								if(j==0){
									map.put("round_num", json.optString("round_num"));
								}
								map.put("match_type", json2.optString("match_type"));
								map.put("fieldno", json.optString("fieldno"));
								map.put("id", json3.optString("id"));
								map.put("field", json3.optString("field"));
								map.put("home_court", json3.optString("home_court"));
								map.put("away", json3.optString("away"));
								map.put("home_confirm", json3.optString("home_confirm"));
								map.put("away_confirm", json3.optString("away_confirm"));
								// Both sides go through getHomeMember because home and away
								// entries carry the same player fields.
								map.put("home_member", getHomeMember(json3.optJSONArray("home_member")));
								map.put("away_member", getHomeMember(json3.optJSONArray("away_member")));
								
								map.put("match_type", getMatchType(array_type));
								
								
								
								activity_array.add(map);
							}
							
						}
					
				}
				// The adapter is notified only when at least one row exists.
				if(activity_array.size()>0){
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private ArrayList<HashMap<String, String>> getMatchType(JSONArray array){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < array.length(); i++) {
			
		}
		return list;
	}
	
	/**
	 * Converts a player array into maps of uid, nickname, avatar and level strings, in array
	 * order.
	 */
	private ArrayList<HashMap<String, String>> getHomeMember(JSONArray array){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", json.optString("uid"));
			map.put("nickname", json.optString("nickname"));
			map.put("avatar", json.optString("avatar"));
			map.put("level", json.optString("level"));
			list.add(map);
		}
		return list;
	}
	
	private void setListView(){
		adapter = new MatchGradesListViewAdapter(null, ActivityWarPersonnel.this, new MatchGradesListViewAdapter.MatchCallback() {
			@Override
			public void rootBack(int position) {
			}
		});
		list_war_personal.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void findId() {
		list_war_personal = (MyListView) viewId(R.id.list_war_personal);
		
	}

	@Override
	public void regUIEvent() {
		list_war_personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row map holds ArrayList values and travels in the intent as a Serializable
				// HashMap.
				activity(intent(ActivitySetMatchGrades.class).putExtra("data", activity_array.get(position)));
			}
		});
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_warpersonel;
	}
}
