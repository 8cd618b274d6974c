/*
 * Handles the first step of phone registration: it requests an SMS code and then checks the typed
 * code. Both buttons run the same form validation and differ only in whether the code field is
 * ignored. onSucess sends the posted values to the code-check endpoint when they contain "code",
 * and to the get-code endpoint otherwise. A verified code passes the returned key and phone to the
 * finish screen, and a result from that screen is relayed to the login screen as 0x20.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.et.Form;
import com.lorlania.library.view.et.FormEditText;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.CleanableEditText;
import com.zalteno.yudian.view.CountDownUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册
 * 
 */

public class ActivityYDRegister extends MyBaseActivity implements Form.Validation {

	private CleanableEditText fet_register_phone, fet_register_code;
	private TextView btn_register_get_code;
	private Form reg_form;
	/**
	 * Not assigned in this class, so it holds the int default 0. It is used both to start
	 * ActivityYDRegisterFinish and to match its result.
	 */
	private int REGISTER_FINISH;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("注册");
		findId();

	}

	private void findId() {
		fet_register_phone = (CleanableEditText) viewId(R.id.fet_register_phone);
		fet_register_code = (CleanableEditText) viewId(R.id.fet_register_code);
		reg_form = (Form) viewId(R.id.reg_form);
		btn_register_get_code = (TextView) viewId(R.id.btn_register_get_code);

		fet_register_phone
				.setRegStr("^((11[0-9])|(12[0-9])|(13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0,1-9])|(19[0-9]))\\d{8}$");
	}

	@Override
	public void regUIEvent() {
		// 下一步
		showRightTextView("下一步", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code field takes part in validation and may not be empty, so the posted
				// values are expected to include "code" for toCheckRegisterCode.
				fet_register_code.setIgnore(false);
				fet_register_code.setNullable(false);
				fet_register_code.setNullTips("验证码不能为空");
				checkEdittext();
			}
		});
		// 获取验证码
		btn_register_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fet_register_code.requestFocus();
				// Ignoring the code field lets validation pass with the phone alone, which routes
				// onSucess to toGetRegCode.
				fet_register_code.setIgnore(true);
				fet_register_code.setNullable(false);
				fet_register_code.setNullTips("验证码不能为空");
				checkEdittext();

			}
		});
	}

	/**
	 * 检查输入框的数据
	 */
	private void checkEdittext() {
		try {
			// Results come back through onError or onSucess on this activity; any exception is
			// only printed.
			reg_form.validation(ActivityYDRegister.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x3f is the finish screen's result code. The phone, when present, comes from this
		// activity's own intent extras and is returned with 0x20, which ActivityYDLogin checks
		// for.
		if (REGISTER_FINISH == requestCode && resultCode == 0x3f) {
			if (getIntent().getStringExtra("phone") != null) {
				setResult(0x20,
						intent(ActivityYDLogin.class).putExtra("phone",
								getIntent().getStringExtra("phone")));
			} else {
				setResult(0x20, intent(ActivityYDLogin.class));
			}
			finish();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_yudian_register;
	}

	@Override
	public void onError(String msg, FormEditText et) {
		toastShort(msg);
	}

	@Override
	public void onSucess(HashMap<String, Object> posts) {
		if (posts.containsKey("code")) {
			toCheckRegisterCode(posts);
		} else {
			toGetRegCode(posts);
		}
	}

	private void toCheckRegisterCode(final HashMap<String, Object> posts) {
		AppContext.LogInfo("---提交的参数-----", "" + posts);
		showProgressDialog("正在提交数据……", true);
		aq.ajax(StringUtils.getRegisterCheckCodeUrlSring(), posts, JSONObject.class,new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("返回的json--------", "" + json);
						dimissProgressDialog();
						if (json != null) { // 网络OK但是有可能返回errorn
							if ("0".equals(json.optString("result"))) {
								// The phone is taken from the submitted values, not from the
								// reply.
								String phone = posts.get("mobile").toString();
								parseCheckCodeJson(json, phone);
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				});
	}

	private void parseCheckCodeJson(JSONObject json, String phoneString) {
		JSONObject data = json.optJSONObject("data");
		String key = data.optString("key");
		AppContext.getInstance().addActivity(ActivityYDRegister.this);
		// Passes the key from the reply, "phone" from the submitted values and "mobile" from the
		// phone field text.
		startActivityForResult(intent(ActivityYDRegisterFinish.class).putExtra(
				"key", key).putExtra("phone", phoneString).putExtra("mobile",
				getEditTextString(fet_register_phone)), REGISTER_FINISH);
		finish();
	}

	/**
	 * 获取验证码
	 */
	private void toGetRegCode(final HashMap<String, Object> posts) {
		AppContext.LogInfo("---提交的参数-----", "" + posts);
		showProgressDialog("正在获取验证码……", true);
		aq.ajax(StringUtils.getRegisterCodeUrlSring(), posts, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						if (json != null) { // 网络OK但是有可能返回errorn
							if ("0".equals(json.optString("result"))) {
								// On success, starts a 60-second countdown on the get-code button
								// that ticks every 500 ms; the server's msg is shown in both
								// branches.
								new CountDownUtils(60 * 1000, 500,
										btn_register_get_code, null, null)
										.start();
								toastShort(json.optString("msg"));
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				});
	}
}
