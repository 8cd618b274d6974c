/*
 * Finishes a registration by taking a password and its confirmation, sending them to the register
 * endpoint and then either logging in or returning to the previous screen. initUI reads the "key"
 * extra and binds the views. The right title button runs form validation, which calls back onError
 * or onSucess. onSucess checks that the two passwords match before toRegister posts the form
 * fields plus key. On success, a present "phone" extra leads to goLoginYuDian and parseJson, which
 * store the profile and clear the activity stack; otherwise result 63 is set and the activity
 * finishes.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.et.Form;
import com.lorlania.library.view.et.FormEditText;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.MainActivity;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.CleanableEditText;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类说明  注册完成页面
 */
public class ActivityYDRegisterFinish extends MyBaseActivity implements Form.Validation{

    /**
     * After form validation, onSucess compares these two fields to decide whether to submit.
     */
    private CleanableEditText cet_register_pwd,//密码
                              cet_register_pwd_again;//确认密码
    /**
     * Validation passes this activity as the callback, so results arrive in onError or onSucess.
     */
    private Form reg_finish_form;
    /**
     * Starts empty, so the register request sends "" when the intent carries no key.
     */
    private String key = "";
    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("注册");
        getIntentData();
        findId();
    }
    private void findId() {
        cet_register_pwd = (CleanableEditText) viewId(R.id.cet_register_pwd);
        cet_register_pwd_again = (CleanableEditText) viewId(R.id.cet_register_pwd_again);
        reg_finish_form = (Form) viewId(R.id.reg_finish_form);
    }

    /**
     * 拿到上层页面传递来的参数
     */
    private void getIntentData() {
        // Only overwrites when the extra exists, which keeps key non-null before it is put into
        // the request map.
        if (getIntent().getStringExtra("key") != null) {
            key = getIntent().getStringExtra("key");
        }
    }

    @Override
    public void regUIEvent() {
        // This title-bar button is the only place that starts submission.
        showRightTextView("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEdittext();
            }
        });
    }
    private void checkEdittext() {
        // Exceptions from validation are printed and swallowed, so the user gets no message in
        // that case.
        try {
            reg_finish_form.validation(this);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_yudian_register_finish;
    }

    @Override
    public void onError(String errStr, FormEditText ett) {
        toastShort(errStr);
    }

    @Override
    public void onSucess(HashMap<String, Object> parmas) {
        // The form checks each field on its own, so matching the two entries happens here. On a
        // mismatch, focus moves to the confirmation field and nothing is sent.
        if (!getEditTextString(cet_register_pwd).equals(getEditTextString(cet_register_pwd_again))) {
            toastShort("您两次输入的密码不一致，请重新输入");
            cet_register_pwd_again.requestFocus();
        } else{
            toRegister(parmas);
        }
    }

    /**
     * 跳转注册请求
     * @param params
     */
    private void toRegister(HashMap<String, Object> params) {
        // Adds key to the same map the form produced, so it is sent alongside the form fields.
        params.put("key",key);
        // 只记录参数名，不记录密码等参数值
        AppContext.LogInfo("---提交的参数-----", params.keySet()+"");
        // The register callback dismisses this dialog before the login request starts, so the
        // login call runs without it showing.
        showProgressDialog("正在提交数据……", true);
        aq.ajax(StringUtils.getRegisterUrlSring(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("返回的json--------", json+"");
                dimissProgressDialog();
                if (json != null) {
                    // Only the string "0" counts as success. A missing result becomes "" through
                    // optString, which falls through to showing the server's msg.
                    if ("0".equals(json.optString("result"))) {
                        toastShort("注册成功！");
                        // The "phone" extra only selects the path. Auto-login reads the "mobile"
                        // extra, while the other branch returns to the caller.
                        if (getIntent().getStringExtra("phone") != null) {
                            HashMap<String, Object> loginParams = new HashMap<String, Object>();
                            loginParams.put("password", getEditTextString(cet_register_pwd));
                            loginParams.put("mobile", getIntent().getStringExtra("mobile"));
                            goLoginYuDian(loginParams);// 请求登录接口
                        }else{
                            // The caller receives result code 63 with an intent targeting
                            // ActivityYDRegister.
                            setResult(63, intent(ActivityYDRegister.class));
                            finish();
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

    /**
     * 请求登录接口
     * @param params
     */
    private void goLoginYuDian(final HashMap<String, Object> params) {
        // 只记录参数名，不记录密码
        AppContext.LogInfo("---提交的参数-----", params.keySet()+"");
        aq.ajax(StringUtils.getLoginUrlSring(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("返回的json--------", json+"");
                dimissProgressDialog();
                if (json != null) {
                    if ("0".equals(json.optString("result"))) {
                        // The mobile value sent to login is what gets stored as userphone.
                        String phone = params.get("mobile").toString();
                        parseJson(json, phone);// 解析登录
                    } else {
                        toastShort(json.optString("msg"));
                    }
                } else {
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        });
    }
    /**
     * 解析登录接口
     * @param json
     * @param phone
     */
    private void parseJson(JSONObject json, String phone) {
        JSONObject data = json.optJSONObject("data");// 解析data
        // optString yields "" for any absent field, so missing profile values are saved as empty
        // strings. isLogin is set to true last in the chain.
        aq.save("login_id", data.optString("login_id"))
                .save("sign", data.optString("sign"))
                .save("uid", data.optString("uid"))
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
                .save("userphone",phone)// 登录手机号
                .save("isLogin", true);// 是否成功登录
        // Every activity tracked by AppContext is finished before activityFinish is called with
        // MainActivity, so back does not lead into registration.
        AppContext.getInstance().finishAllActivity();// 清除所有堆栈
        activityFinish(MainActivity.class);
    }


}
