/*
 * Lets the user set a login password, showing the stored mobile number in the prompt when there is
 * one. The title bar's right button checks that the field is filled and then posts login_id, the
 * new password and the intent's "key" extra. A "result" of "0" closes the screen; any other reply
 * keeps it open with the server message.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.TextUtil;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.CleanableEditText;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录密码修改
 */
public class ActivityUpdatePassword extends MyBaseActivity {
	private CleanableEditText et_update_pwd;
	/**
	 * Taken unchanged from the "key" intent extra; it stays "" when the extra is absent and is
	 * sent either way.
	 */
	private String key = "";

	@Override
	public int getLayout() {
		return R.layout.activity_updatepassword;
	}

	@Override
	public void initUI() {
		setTitle("设置密码");
		if (getIntent().getStringExtra("key") != null) {
			key = getIntent().getStringExtra("key");
		}
		findId();

		if ((aq.getString("mobile") != null)) {
			aq.id(R.id.tv_setuserphone).text(
					"请为你的账号:" + aq.getString("mobile") + "设置密码，以保证下次正常登陆");
		} else {
			aq.id(R.id.tv_setuserphone).text("请为你的账号设置密码，以保证下次正常登陆");
		}

	}

	@Override
	public void updateUI(Message msg) {

	}

	private void findId() {
		et_update_pwd = (CleanableEditText) viewId(R.id.et_update_pwd);

	}

	@Override
	public void regUIEvent() {
		showRightTextView("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty field shows a prompt and moves focus back to it, so no request is made.
				if (!TextUtil.checkIsInput(et_update_pwd)) {
					toastShort("请输入新密码");
					et_update_pwd.requestFocus();
				} else {
					toEditPassword();
				}
			}
		});
	}

	/**
	 * 提交新密码
	 * 参数:login_id,password,key
	 */
	private void toEditPassword() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", aq.getString("login_id"));
		params.put("password", getEditTextString(et_update_pwd));
		params.put("key", key);
		showProgressDialog("正在修改密码…", true);
		aq.ajax(StringUtils.getEditPasswordUrl(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("json--------", "" + json);
						dimissProgressDialog();
						if (json != null) {
							// Both branches show the server's "msg", but only a "result" of "0"
							// closes the screen; a null response shows the generic failure string.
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

}
