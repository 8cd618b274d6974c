/*
 * Loads one coach's details and lists the comments ("mycomment") taken from them. The same
 * response also writes the coach's name into the static field name, so other code can read it
 * after this page has loaded. Each row is a map of Objects; its "image" entry holds a nested list
 * built by getChildData. The callback notifies trainingAdapter, which setListVIEW assigns right
 * after the request is issued.
 */
package com.zalteno.yudian.activity;

import android.os.Message;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.CoachDetailCommentListAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.HttpConnect;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教练主页培训评论页面
 */
public class ActivityTrainingComment extends MyBaseActivityNotMove {
	private MyListView list_training_comment;
	private CoachDetailCommentListAdapter trainingAdapter;
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Static, so it holds the name from the most recent successful detail response of any
	 * instance; it stays empty until one arrives.
	 */
	public static String name="";
	
	@Override
	public void updateUI(Message msg) {}

	@Override
	public void initUI() {
		findId();
		getCoachDetails();
		setListVIEW();
	}

	private void setListVIEW() {
		trainingAdapter = new CoachDetailCommentListAdapter(arrayList, this);
		list_training_comment.setAdapter(trainingAdapter);
		trainingAdapter.notifyDataSetChanged();
	}

	private void findId() {
		list_training_comment = viewId(R.id.list_training_comment);
		list_training_comment.setFocusable(false);
	}

	@Override
	public void regUIEvent() {}

	@Override
	public int getLayout() {
		return R.layout.activity_training_comment;
	}
	/**
	 * 获取教练详情
	 */
	private void getCoachDetails() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The coach id comes from ActivityTrainerDetail's static uid, which must be set before
		// this page opens; as the comments tab of ActivityIsTrainer it is the logged-in coach.
		map.put("uid", getParent() instanceof ActivityIsTrainer ? aq.getString("uid") : ActivityTrainerDetail.uid);
		new HttpConnect(aq, this).Connect(StringUtils.getCoachDetails(), map,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// A "result" of "0" means success; any other value shows the reply's "msg"
						// as a toast.
						if ("0".equals(json.optString("result"))) {
							JSONObject obj = json.optJSONObject("data");
							name = obj.optString("name");
							JSONArray jsonArray = obj.optJSONArray("mycomment");
							// When the array is empty no rows are added, but the adapter is still
							// notified below.
							if(jsonArray.length() != 0){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.optJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("comment", item.optString("comment"));
									map.put("reply", item.optString("reply"));
									map.put("star", item.optString("star"));
									// Each comment's images become a nested list, so the adapter
									// reads this entry as an Object and not as a string.
									map.put("image", getChildData(item.optJSONArray("image")));
									map.put("nickname", item.optString("nickname"));
									map.put("time", item.optString("time"));
									map.put("avatar", item.optString("avatar"));
									map.put("uid", item.optString("uid"));
									arrayList.add(map);
								}
							}
							trainingAdapter.notifyDataSetChanged();
						} else {
							toastShort(json.optString("msg"));
						}
					}
				});
	}
	/**
	 * Turns a JSON array into a list of maps, each holding one element under "image", e.g. a
	 * two-element array yields two maps in the same order. It is returned as Object so it fits the
	 * row map's value type, and an empty array yields an empty list.
	 */
	private Object getChildData(JSONArray array) {
		ArrayList<HashMap<String, Object>> childData = new ArrayList<HashMap<String,Object>>();
		/**
		 * 判断是否子数组是否为空
		 */
		if(array.length() != 0){
			for (int j = 0; j < array.length(); j++) {
				HashMap<String, Object> childDataItem = new HashMap<String, Object>();
				// opt returns the raw element, so the map holds whatever type the JSON held, not a
				// String.
				childDataItem.put("image", array.opt(j));
				childData.add(childDataItem);
			}
		}
		return childData;
	}
}
