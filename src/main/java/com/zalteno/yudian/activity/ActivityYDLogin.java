/*
 * Runs the phone-and-password login screen and also checks for app updates. initUI jumps straight
 * to the main screen when a login_id is already stored; otherwise it asks the server about a newer
 * version when the network is up, and it refills the saved phone and password. The login button
 * runs form validation; onSucess then posts the values, and a successful reply stores the user's
 * profile and credentials before opening the main screen. Registration is started for a result so
 * a returned phone number can be filled in. Leaving with the back key needs two presses within two
 * seconds.
 */
package com.zalteno.yudian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.library.view.et.Form;
import com.lorlania.library.view.et.FormEditText;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.MainActivity;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivityNotMove;
import com.zalteno.yudian.updata.Banben;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.CleanableEditText;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录账号页面
 * 
 */
public class ActivityYDLogin extends MyBaseActivityNotMove implements Form.Validation {

	private CleanableEditText et_login_phone, et_login_pwd;
	/**
	 * Request code for the registration screen, matched again in onActivityResult.
	 */
	private int REGISTER = 0x34;
	private Form login_form;
	private Banben mUpdateManager;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		// Must run first because setSaveUserPhone writes into the fields looked up here.
		findId();
		checkIsLoginStatus();
		setSaveUserPhone();
	}

	/**
	 * 版本跟新
	 */
	public void version() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends the installed versionCode; the server decides whether an update exists.
		params.put("code", getVersion(this));
		AppContext.LogInfo("版本更新参数", params.toString());
		aq.ajax(StringUtils.APP_URL + "Index/version", params,JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url,JSONObject object,AjaxStatus status) {
				AppContext.LogInfo("版本更新检查接口", "" + object);
				if (object == null) {
					return;
				}
				// "0" hands the download path, message, version and forced flag to Banben to
				// prompt the user, "1" does nothing, and any other result shows msg.
				if ("0".equals(object.optString("result"))) {
					JSONObject json = object.optJSONObject("data");
					mUpdateManager = new Banben(ActivityYDLogin.this);
					mUpdateManager.checkUpdateInfo(
							json.optString("android_path"),
							json.optString("message"),
							json.optString("version"),
							json.optString("forced"));
				} else if ("1".equals(object.optString("result"))) {

				} else {
					toastShort(object.optString("msg"));
				}
			}
		}, -1);
	}

	/**
	 * 获取版本号
	 */
	public int getVersion(Context context) {
		// Stays 1 when the package lookup throws NameNotFoundException.
		int versionCode = 1;
		PackageManager manager;
		PackageInfo info;
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 设置保存的用户登录账号
	 */
	private void setSaveUserPhone() {
		// Refilling happens only when a saved phone is non-empty; the password saved with it in
		// parseJson is filled in as well.
		if (!"".equals(aq.getString("userphone"))) {
			et_login_phone.setText(aq.getString("userphone"));
			et_login_pwd.setText(aq.getString("password"));
		}
	}

	/**
	 * 判断是否已经登录了
	 */
	private void checkIsLoginStatus() {
		/* check login */
		if (aq.getString("login_id") != null
				&& !"".equals(aq.getString("login_id"))) {
			// A stored non-empty login_id counts as logged in, and the version check is then
			// skipped.
			activityFinish(MainActivity.class);
		} else {
			if (NetUtil.CheckNetworkAvailable(ActivityYDLogin.this)) {
				version();
			}
		}
	}

	private void findId() {
		et_login_phone = (CleanableEditText) viewId(R.id.et_login_phone);
		et_login_pwd = (CleanableEditText) viewId(R.id.et_login_pwd);
		login_form = (Form) viewId(R.id.login_form);

		// Accepts eleven digits: a three-digit prefix from the listed groups, which start 11 to
		// 19, followed by exactly eight more digits.
		et_login_phone
				.setRegStr("^((11[0-9])|(12[0-9])|(13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0,1-9])|(19[0-9]))\\d{8}$");
	}

	@Override
	public void regUIEvent() {
		// 注册
		aq.id(R.id.btn_register)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Adds this activity to AppContext's activity list before registration
						// starts.
						AppContext.getInstance().addActivity(
								ActivityYDLogin.this);
						startActivityForResult(
								intent(ActivityYDRegister.class), REGISTER);
					}
				});
		// 忘记密码
		aq.id(R.id.btn_forgetPwd)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity(ActivityFindBackPassword.class);
					}
				});
		// yudian登录
		aq.id(R.id.btn_tologin).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Results come back through onError or onSucess on this activity; any
					// exception is only printed.
					login_form.validation(ActivityYDLogin.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onError(String msg, FormEditText et) {
		toastShort(msg);
	}

	@Override
	public void onSucess(HashMap<String, Object> posts) {
		// 密码登录
		if (posts.containsKey("mobile") && posts.containsKey("password")) {
			goLoginYuDian(posts);
		}
	}

	/**
	 * 密码登录
	 */
	private void goLoginYuDian(final HashMap<String, Object> posts) {
		// 日志中不输出密码
		HashMap<String, Object> logged = new HashMap<String, Object>(posts);
		// Only the logged copy loses the password; posts, sent below, still holds it.
		logged.remove("password");
		AppContext.LogInfo("---提交的参数-----", "" + logged);
		showProgressDialog("正在提交数据……", true);
		aq.ajax(StringUtils.getLoginUrlSring(), posts, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("返回的json--------", "" + json);
						dimissProgressDialog();
						if (json != null) { // 网络OK但是有可能返回errorn
							if ("0".equals(json.optString("result"))) {
								// The phone comes from the submitted values rather than the reply
								// and is saved as userphone.
								String phone = posts.get("mobile").toString();
								parseJson(json, phone);
							} else {
								toastShort(json.optString("msg"));
							}
						} else {
							toastShort(string(R.string.FailtoGetData));
						}
					}
				}, -1);
	}

	private void parseJson(JSONObject json, String phone) {
		JSONObject data = json.optJSONObject("data");
		// Stores the profile fields, then userphone, the password from the field (both read back
		// by setSaveUserPhone) and isLogin. The saved login_id is what checkIsLoginStatus tests on
		// the next start.
		aq.save("login_id", data.optString("login_id"))
				.save("sign", data.optString("sign"))
				.save("uid", data.optString("uid"))
				.save("integral", data.optString("integral"))
				.save("birthday", data.optString("birthday"))
				.save("sex", data.optString("sex"))
				.save("prov", data.optString("prov"))
				.save("nickname", data.optString("nickname"))
				.save("age", data.optString("age"))
				.save("provname", data.optString("provname"))
				.save("cityname", data.optString("cityname"))
				.save("avatar", data.optString("avatar"))
				.save("city", data.optString("city"))
				.save("mobile", data.optString("mobile"))
				.save("identity", data.optString("identity"))
				.save("ranking", data.optString("ranking"))
				.save("level", data.optString("level"))
				.save("userphone", phone)
				.save("password", getEditTextString(et_login_pwd))
				.save("isLogin", true);
		activityFinish(MainActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x20 is the result code ActivityYDRegister sets; the phone is filled in only when the
		// extra is present.
		if (REGISTER == requestCode && resultCode == 0x20) {
			if (data != null && data.getStringExtra("phone") != null) {
				et_login_phone.setText(data.getStringExtra("phone"));
			}
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_yudian_login;
	}

	// 退出的时间
	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. Example: a press at
			// t=0 sets exitTime, a second at 1500 ms is within 2000 ms and exits, and one at 2500
			// ms shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出「羽点」",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				moveTaskToBack(true);
				finish();
			}
			// Both branches consume the event, so the default back handling never runs.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
