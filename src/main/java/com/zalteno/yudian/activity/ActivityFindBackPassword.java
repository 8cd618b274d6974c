/*
 * Resets a forgotten password in two steps that share one form. The get-code button and the reset
 * button each set tag, adjust the required state of the code and password fields, and then run
 * validation. The form reports back through onError or onSucess with the collected values.
 * onSucess uses tag and whether a "code" entry is present to pick the request. A code request
 * posts the values and starts a countdown on the button. A reset request first checks that the two
 * passwords match, then posts them and closes the screen on success.
 */
package com.zalteno.yudian.activity;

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
 * 找回密码
 */
public class ActivityFindBackPassword extends MyBaseActivity implements Form.Validation {

	private CleanableEditText et_findpwd_code;
	private CleanableEditText et_findpwd_pwd;
	private CleanableEditText et_findpwd_pwd_again;
	private Form            findpwd_form;
	private TextView        btn_findpwd_get_code;
	/**
	 * 0 before any button press, 1 after the get-code button, 2 after the reset button; onSucess
	 * acts only on 1 or 2.
	 */
	private int             tag = 0;
	private CleanableEditText et_findpwd_phone;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("找回密码");
		findId();
	}

	private void findId() {
		findpwd_form = (Form) viewId(R.id.findpwd_form);
		et_findpwd_code = (CleanableEditText) viewId(R.id.et_findpwd_code);
		et_findpwd_pwd = (CleanableEditText) viewId(R.id.et_findpwd_pwd);
		et_findpwd_pwd_again = (CleanableEditText) viewId(R.id.et_findpwd_pwd_again);
		btn_findpwd_get_code = (TextView) viewId(R.id.btn_findpwd_get_code);

		et_findpwd_phone = (CleanableEditText) viewId(R.id.et_findpwd_phone);
		// Pattern for the phone field: eleven characters beginning with 1.
		et_findpwd_phone.setRegStr("^((11[0-9])|(12[0-9])|(13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0,1-9])|(19[0-9]))\\d{8}$");
	}

	@Override
	public void onError(String tips, FormEditText formEditText) {
		toastShort(tips);
	}

	@Override
	public void onSucess(HashMap<String, Object> maps) {
		// A reset needs the values to carry the code and a code request needs it absent, so a
		// press whose values don't fit its tag sends nothing.
		if (maps.containsKey("code") && tag == 2) {
			// Mismatched passwords stop the reset before any request is made.
			if (!getEditTextString(et_findpwd_pwd).equals(getEditTextString(et_findpwd_pwd_again))) {
				toastShort("两次输入的密码不一致");
				return;
			}
			toSetPwdAgain(maps);
		}
		if (!maps.containsKey("code") && tag == 1) {
			toGetRegCode(maps);
		}
	}

	private void toGetRegCode(HashMap<String, Object> maps) {
		AppContext.LogInfo("---提交的参数-----", maps + "");
		showProgressDialog("正在获取验证码……", true);
		aq.ajax(StringUtils.getFindBackPwdCodeUrlSring(), maps, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("json--------", json + "");
				dimissProgressDialog();
				if (json != null) {
					// A result of "0" marks success; any other value shows the server's msg, and a
					// null reply shows the generic failure text.
					if ("0".equals(json.optString("result"))) {
						toastShort(json.optString("msg"));
						// 倒计时
						new CountDownUtils(60000L, 500L, btn_findpwd_get_code, null, null).start();
					} else {
						toastShort(json.optString("msg"));
					}
				} else {
					toastShort(string(R.string.FailtoGetData));
				}
			}
		});
	}

	private void toSetPwdAgain(HashMap<String, Object> maps) {
		AppContext.LogInfo("---提交的参数-----", maps.keySet() + "");
		showProgressDialog("正在重新设置密码……", true);
		aq.ajax(StringUtils.getFindBackPwdUrlSring(), maps, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("返回的json--------", json + "");
				dimissProgressDialog();
				if (json != null) {
					if ("0".equals(json.optString("result"))) {
						toastShort("密码设置成功");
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
	public void regUIEvent() {
		aq.id(R.id.btn_findpwd_get_code).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tag = 1;
				// The code and password fields are relaxed before validating, so the get-code step
				// does not demand them.
				et_findpwd_code.setIgnore(true);
				et_findpwd_code.setNullable(true);
				et_findpwd_pwd.setIgnore(true);
				et_findpwd_pwd.setNullable(true);
				et_findpwd_pwd_again.setIgnore(true);
				et_findpwd_pwd_again.setNullable(true);
				checkEdittext();
			}
		});
		aq.id(R.id.btn_set_pwd_again).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tag = 2;
				// The reset step makes every field required again and sets the tip shown for each
				// one left empty.
				et_findpwd_code.setIgnore(false);
				et_findpwd_code.setNullable(false);
				et_findpwd_code.setNullTips("验证码不能为空");
				et_findpwd_pwd.setIgnore(false);
				et_findpwd_pwd.setNullable(false);
				et_findpwd_pwd.setNullTips("密码不能为空");
				et_findpwd_pwd_again.setIgnore(false);
				et_findpwd_pwd_again.setNullTips("确认密码不能为空");
				et_findpwd_pwd_again.setNullable(false);
				checkEdittext();
			}
		});


	}

	private void checkEdittext() {
		try {
			// Exceptions from validation are printed and swallowed, so a failed check leaves the
			// screen as it was.
			findpwd_form.validation(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_findbackpassword;
	}
}
