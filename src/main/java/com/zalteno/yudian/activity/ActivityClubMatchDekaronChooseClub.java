/*
 * Shows the user's clubs, parsed from the JSON "myClubs" intent extra, in a list and sends a
 * challenge request for the club the user picks. initUI reads the target "id" and the clubs, and
 * the adapter callback records the picked club_id. The button handler needs both values to be
 * non-empty before posting to one of two endpoints, chosen by the "type" extra. Both requests
 * share the same parameters and response handling: on result "0" they return result code 63 and
 * close.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ChooseCLubDekaronListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClubMatchDekaronChooseClub extends MyBaseActivity {
	private ListView list_choose_club_dekaron;
	private ArrayList<HashMap<String, String>> listdata;//用来存放选择俱乐部的信息。
	private ChooseCLubDekaronListViewAdapter adapter;
	/**
	 * An empty string means "not chosen yet". The button handler compares against "" and refuses
	 * to submit while either value is still empty.
	 */
	private String club_id="",id="";
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("挑战比赛");
		findId();
		// If the extra is missing, id stays "", which blocks any submission.
		if(getIntent().getStringExtra("id")!=null){
			id = getIntent().getStringExtra("id");
		}
		listdata= new ArrayList<HashMap<String,String>>();
		if(getIntent().getStringExtra("myClubs")!=null){
			JSONArray array=null;
			try {
				// If parsing fails, array stays null, and the null check in the loop condition
				// skips filling the list.
				array = new JSONArray(getIntent().getStringExtra("myClubs"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppContext.LogInfo("arrayarray",array+"");
			for(int i=0;array!=null && i<array.length();i++){
				HashMap<String, String> map= new HashMap<String, String>();
				JSONObject obj = array.optJSONObject(i);
				// optString gives "" for a missing key, so a club without club_id leaves club_id
				// empty when picked.
				map.put("club_id", obj.optString("club_id"));
				map.put("club_name", obj.optString("club_name"));
				map.put("checked", "false");
				listdata.add(map);
			}
		}
		adapter= new ChooseCLubDekaronListViewAdapter(listdata, this, new ChooseCLubDekaronListViewAdapter.Callback() {
			@Override
			public void getPosition(int position) {
				// Picking another row overwrites the previous choice; only the last picked
				// position counts.
				HashMap<String, String> item = (HashMap<String, String>) adapter.getItem(position);
				if(item.get("club_id")!=null){
					club_id=item.get("club_id");
				}
			}
		});
		list_choose_club_dekaron.setAdapter(adapter);
		
	}

	private void findId(){
		list_choose_club_dekaron = (ListView) viewId(R.id.list_choose_club_dekaron);
	}
	
	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_clubmatch_dekaron_club).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only "bm_type" goes to the enroll endpoint. Any other value, or a missing extra,
				// goes to the challenge endpoint.
				if("bm_type".equals(getIntent().getStringExtra("type"))){
					if(!"".equals(club_id) && !"".equals(id)){
						getMatchEnroll();
					}else{
						toastShort("请选择一个俱乐部");
					}
				}else{
					if(!"".equals(club_id) && !"".equals(id)){
						toDekaronClub();
					}else{
						toastShort("请选择一个俱乐部");
					}
				}
				
			}
		});
	}

	private void getMatchEnroll() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", club_id);
		showProgressDialog("正在获取数据…", true);
		aq.ajax(StringUtils.getMatchEnroll(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("json--------", json+"");
				dimissProgressDialog();
				if(json != null){
					// The server reports success as result "0". Any other result shows the
					// server's "msg" text instead.
					if("0".equals(json.optString("result"))){
						toastShort("发起挑战成功!");
						// Result code 63 tells the calling screen that the challenge was sent.
						setResult(63, intent(ActivityClubMatchDekaron.class));
						finish();
					}else{
						toastShort(json.optString("msg"));
					}
				}else{
					toastShort(getResources().getString(R.string.FailtoGetData));
				}
			}
		});	
	}
	
	
	private void toDekaronClub(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", club_id);
		AppContext.LogInfo("---提交的参数-----",""+params);
		showProgressDialog("正在获取数据…", true);
		// Sends the same id, login_id and club_id as getMatchEnroll; only the URL differs.
		aq.ajax(StringUtils.APP_URL+"Club/Dekaron", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("json--------", json+"");
				dimissProgressDialog();
				if(json != null){
					if("0".equals(json.optString("result"))){
						toastShort("发起挑战成功!");
						setResult(63, intent(ActivityClubMatchDekaron.class));
						finish();
					}else{
						toastShort(json.optString("msg"));
					}
				}else{
					toastShort(getResources().getString(R.string.FailtoGetData));
				}
			}
		});	
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_clubmatchdekaronchooseclub;
	}
}
