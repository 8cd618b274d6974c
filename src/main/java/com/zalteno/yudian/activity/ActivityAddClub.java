/*
 * Joins the signed-in user to a club chosen elsewhere. initUI reads the club_id extra into clubId
 * and pre-checks the tuzhu radio button, and the confirm button posts login_id and clubId to
 * Club/ClubJoin. The screen closes only when the server answers result "0". Any other result
 * toasts the server message, and a null response toasts a generic failure.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityAddClub extends MyBaseActivity {

	private RadioButton rb_addclub_tuzhu;
	/**
	 * Stays empty when no club_id extra arrives; the confirm handler treats that as a bad id and
	 * never sends the request.
	 */
	private String clubId = "";
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		findId();
		getIntentId();
	}
	private void getIntentId() {
		if (getIntent().getStringExtra("club_id")!=null) {
			clubId = getIntent().getStringExtra("club_id");
		}
	}
	private void findId() {
		rb_addclub_tuzhu = (RadioButton)viewId(R.id.rb_addclub_tuzhu);
		rb_addclub_tuzhu.setChecked(true);
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_add_club_sure).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!"".equals(clubId)) {
					toAddClub();
				}else {
					toastShort("俱乐部id错误");
				}
			}
		});
	}
	/**
	 * 加入俱乐部
	 */
	private void toAddClub() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("club_id", clubId);
		AppContext.LogInfo("---提交的参数-----", params + "");
		showProgressDialog("正在加入此俱乐部…", true);
		aq.ajax(StringUtils.APP_URL+"Club/ClubJoin", params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", json + "");
						dimissProgressDialog();
						if (json != null) {
							if ("0".equals(json.optString("result"))) {
								toastShort(json.optString("msg"));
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
		return R.layout.activity_add_club;
	}

}
