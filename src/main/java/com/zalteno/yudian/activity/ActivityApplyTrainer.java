/*
 * Runs the apply-to-be-a-coach form in two modes chosen by the where extra. With where "2"
 * (arriving from the my-coach page) it loads the existing application through CoachInfo, hides
 * ll_apply_my and locks name and sex; submit then sends CoachEdit, which returns RESULT_OK to the
 * caller. In any other case the sex radios update the sex field and submit sends CoachOpen. Team
 * members are added through AddTeamDialog and removed from the adapter's callback. Each change
 * posts to the server and then reloads CoachInfo, so team and ListData follow the server's copy.
 */
package com.zalteno.yudian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.FilterButton;
import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainerlnfoAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.dialog.AddTeamDialog;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请成为教练
 * 
 */
public class ActivityApplyTrainer extends MyBaseActivity {
	private TextView tv_xingming, tv_xingbie;
	private FilterButton btn_appply_trainer;
	private EditText ed_apply_messg, ed_apply_price,ed_apply_name;
	private RadioButton ra_apply_nan, ra_apply_nv;
	private MyListView info_list;
	/**
	 * Holds the team array last returned by CoachInfo. CoachOpen sends it serialized as the team
	 * parameter, so members appear in the submission only after a CoachInfo reload has filled it.
	 */
	private JSONArray team;
	private AddTeamDialog dialog;
	private LinearLayout ll_apply_my;
	private PublicDialog addMenberDialog;


	/**
	 * Row data backing TrainerlnfoAdapter, with one map of name, sex, job and id per team member.
	 * CoachInfo clears and refills it on each successful reply.
	 */
	private ArrayList<HashMap<String, String>> ListData = new ArrayList<HashMap<String, String>>();

	private TrainerlnfoAdapter adapter;
	
	/**
	 * Sent as the sex parameter by CoachOpen. It starts as 男 to match the radio button findId
	 * checks, and changes through the radio listeners or, in edit mode, through CoachInfo.
	 */
	private String sex = "男";
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		team = new JSONArray();
		setTitle("申请成为教练");
		findId();
		// In edit mode the form is filled from the server and name and sex become read-only, since
		// CoachEdit sends neither of them.
		if ("2".equals(getIntent().getStringExtra("where"))) {// 当从我的教练页面跳转过来的时候
			CoachInfo();
			ll_apply_my.setVisibility(View.GONE); 
			ed_apply_name.setEnabled(false);
			ra_apply_nv.setClickable(false);
			ra_apply_nan.setClickable(false);
			tv_xingming.setText("姓名(不可修改)");
			tv_xingbie.setText("性别(不可修改)");
		}else {
			// These listeners are registered only outside edit mode, so in edit mode sex changes
			// only through CoachInfo.
			ra_apply_nan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sex = "男";
				}
			});
			ra_apply_nv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sex = "女";
				}
			});
		}
	}

	private void findId() {
		ll_apply_my = (LinearLayout) viewId(R.id.ll_apply_my);
		tv_xingming = (TextView) viewId(R.id.tv_xingming);
		tv_xingbie = (TextView) viewId(R.id.tv_xingbie);
		btn_appply_trainer = (FilterButton) viewId(R.id.btn_appply_trainer);
		ed_apply_messg = (EditText) viewId(R.id.ed_apply_messg);
		ed_apply_price = (EditText) viewId(R.id.ed_apply_price);
		ed_apply_name = (EditText) viewId(R.id.ed_apply_name);
		ra_apply_nan = (RadioButton) viewId(R.id.ra_apply_nan);
		ra_apply_nv = (RadioButton) viewId(R.id.ra_apply_nv);
		info_list = (MyListView) viewId(R.id.info_list);
		ra_apply_nan.setChecked(true);
		// Dialog results go straight to TeamAdd. The sex passed here is the member's own value
		// from the dialog, separate from the applicant's sex field.
		dialog = new AddTeamDialog(ActivityApplyTrainer.this,
				new AddTeamDialog.CallBack() {

					@Override
					public void setString(String name, String msg, String sex) {
						TeamAdd(name, msg, sex);
					}

				});
		// The adapter reports a row position, which TeamDelete sends to the server as the id
		// parameter.
		adapter = new TrainerlnfoAdapter(this, ListData,
				new TrainerlnfoAdapter.Callback() {

					@Override
					public void getChildData(int postion) {
						TeamDelete(postion);
					}
				});
		info_list.setAdapter(adapter);
	}

	private void CoachOpen() {// 申请成为教练
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id",aq.getString("login_id"));
		params.put("name", ed_apply_name.getText().toString());
		// Address and coordinates are fixed strings in both CoachOpen and CoachEdit and are not
		// read from any input.
		params.put("address", "广东省深圳市宝安区沙井市民广场");
		params.put("sex", sex);
		params.put("lng", "113.835");
		params.put("lat", "22.72");
		params.put("team", team.toString());
		params.put("money", ed_apply_price.getText().toString());
		params.put("blurb", ed_apply_messg.getText().toString());
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Coach/CoachOpen", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							// On success this toasts and closes without setting a result, unlike
							// CoachEdit.
							if ("0".equals(json.optString("result"))) {
								toastShort("提交成功");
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

	private void CoachEdit() {// 修改申请
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id",aq.getString("login_id"));
		params.put("address", "广东省深圳市宝安区沙井市民广场");
		params.put("lng", "113.835");
		params.put("lat", "22.72");
		params.put("money", ed_apply_price.getText().toString());
		params.put("blurb", ed_apply_messg.getText().toString());
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Coach/CoachEdit", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								toastShort("提交成功");
								// A caller that started this screen for a result receives
								// RESULT_OK with an empty data extra.
								Intent intent = new Intent();
								intent.putExtra("data", "");
								setResult(Activity.RESULT_OK, intent);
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

	private void TeamAdd(String name, String job, String sex) {// 添加教练团队成员
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id",aq.getString("login_id"));
		params.put("name", name);
		params.put("job", job);
		params.put("sex", sex);
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Coach/TeamAdd", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								toastShort("添加成功");
								// Re-fetches CoachInfo instead of adding the member locally,
								// because the add reply is not parsed. The list then shows the new
								// member with the id the server gives it.
								CoachInfo();

							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				});
	}

	private void TeamDelete(int id) {// 删除教练团队成员
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id",aq.getString("login_id"));
		params.put("id", id);
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Coach/TeamDelete", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								// A successful delete shows no toast and just reloads the list.
								CoachInfo();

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
		// Relies on findId having run in initUI, because dialog and btn_appply_trainer are
		// assigned there and would otherwise be null.
		aq.id(R.id.add_apply_team_menber).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show(Gravity.CENTER);
			}
		});
		btn_appply_trainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The where extra is read again at click time, so submit picks CoachEdit or
				// CoachOpen by the same test initUI used.
				if ("2".equals(getIntent().getStringExtra("where"))) {// 当从我的教练页面跳转过来的时候
					CoachEdit();
				}else {
					CoachOpen();
				}
			}
		});
	}

	/**
	 * Used both to prefill edit mode and to reload the team after each add or delete. The form
	 * fields are touched only in edit mode, while team and ListData are refreshed in every mode.
	 */
	private void CoachInfo() {// 申请者信息
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id",aq.getString("login_id"));
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在提交数据…", true);
		aq.ajax(StringUtils.APP_URL + "Coach/CoachInfo", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								JSONObject data = json.optJSONObject("data");
								if ("2".equals(getIntent().getStringExtra("where"))) {// 当从我的教练页面跳转过来的时候
									// Any sex other than 男, including an empty one, selects 女.
									if ("男".equals(data.optString("sex"))) {
										ra_apply_nan.setChecked(true);
										sex = "男";
									}else {
										ra_apply_nv.setChecked(true);
										sex = "女";
									}
									ed_apply_price.setText(data.optString("money"));
									ed_apply_name.setText(data.optString("name"));
									ed_apply_messg.setText(data.optString("blurb"));
								}
								JSONArray array = data.optJSONArray("team");
								// A reply without a team array resets team to an empty array, so a
								// later CoachOpen sends [].
								team = array != null ? array : new JSONArray();
								// 重新加载团队成员列表，避免重复
								ListData.clear();
								// With no team array the list stays empty after the clear, and the
								// adapter is still refreshed.
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject team = array
												.optJSONObject(i);
										HashMap<String, String> hasMap = new HashMap<String, String>();
										hasMap.put("name",
												team.optString("name"));
										hasMap.put("sex", team.optString("sex"));
										hasMap.put("job", team.optString("job"));
										hasMap.put("id", team.optString("id"));
										ListData.add(hasMap);
									}
								}
								if (ListData.size()>=0) {
									adapter.notifyDataSetChanged();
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
	public int getLayout() {
		return R.layout.activity_apply_trainer;
	}

}
