/*
 * Lists the articles ("myforum") of the coach whose id is in ActivityTrainerDetail.uid, taken from
 * the coach details response. It reuses TrainingVideoListViewAdapter with the same row keys as the
 * article list on the training screen. setListVIEW binds the adapter before the request is sent,
 * so the callback only appends rows and notifies it. A tapped row opens ActivityStickerDetail with
 * that row's "id".
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainingVideoListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.utills.HttpConnect;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程介绍
 */
public class ActivityTrainingCourse extends MyBaseActivityNotMove {

	private MyListView list_training_course;
	private TrainingVideoListViewAdapter trainingAdapter ;
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	@Override
	public void updateUI(Message msg) {}

	@Override
	public void initUI() {
		findId();
		setListVIEW();
		// Runs after setListVIEW so trainingAdapter exists when the response arrives.
		getCoachDetails();
	}

	private void setListVIEW() {
		trainingAdapter  = new TrainingVideoListViewAdapter(arrayList, this);
		list_training_course.setAdapter(trainingAdapter);
		trainingAdapter.notifyDataSetChanged();
	}

	private void findId() {
		list_training_course = viewId(R.id.list_training_course);
		list_training_course.setFocusable(false);
	}

	@Override
	public void regUIEvent() {
		/**
		 * 详细页跳转
		 */
		list_training_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!isFastDoubleClick()){
				// Position indexes arrayList directly because the adapter was built on that list.
				activity(intent(ActivityStickerDetail.class).putExtra("id", arrayList.get(position).get("id")));
				}
			}
		});
	
	}

	@Override
	public int getLayout() {
		return R.layout.activity_training_course;
	}
	/**
	 * 获取教练详情
	 */
	private void getCoachDetails() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Always uses the static id from ActivityTrainerDetail; unlike the comments page it does
		// not check for an ActivityIsTrainer parent.
		map.put("uid", ActivityTrainerDetail.uid);
		new HttpConnect(aq, this).Connect(StringUtils.getCoachDetails(), map,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// A "result" of "0" means success; any other value shows the reply's "msg"
						// as a toast.
						if ("0".equals(json.optString("result"))) {
							JSONObject object  = json.optJSONObject("data");
							JSONArray jsonArray = object.optJSONArray("myforum");
							if(jsonArray.length() != 0){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.optJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("id", item.optString("id"));
									map.put("subject", item.optString("subject"));
									map.put("uid", item.optString("uid"));
									map.put("content", item.optString("content"));
									map.put("image", item.optString("image"));
									map.put("replies", item.optString("replies"));
									map.put("views", item.optString("views"));
									map.put("nickname", item.optString("nickname"));
									map.put("avatar", item.optString("avatar"));
									map.put("time", item.optString("time"));
									arrayList.add(map);
								}
							}
							// Notified even when "myforum" is empty, so the list simply stays
							// blank.
							trainingAdapter.notifyDataSetChanged();
						} else {
							toastShort(json.optString("msg"));
						}
					}
				});
	}
}
