/*
 * Shows the settings menu: most rows open other screens, logging out clears the stored login id
 * and returns to the login screen, and the password row starts a password change. The change runs
 * in steps: showUpdatePwdDialog asks for the current password, toCheckOldPwd sends it to the
 * server, and parseCheckOldPwdJson opens the update screen with the key the server returns. Each
 * step begins only after the one before it succeeds.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.CacheActivity;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.CleanableEditText;
import com.zalteno.yudian.view.PublicDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置
 */
public class ActivitySetting extends MyBaseActivity {


/**
 * Holds the dialog last opened by showUpdatePwdDialog; the cancel button and a successful check
 * both dismiss this instance, and each new opening replaces it.
 */
private PublicDialog publicDialog;
    @Override
    public void initUI() {
        setTitle("设置");
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void regUIEvent() {
        //关于我们
        aq.id(R.id.rl_setting_aboutus).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityAboutUs.class);
            }
        });
        //教练推荐
        aq.id(R.id.rl_setting_jiaolian).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityIsTrainer.class);
            }
        });
        //修改密码
        aq.id(R.id.rl_update_password).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdatePwdDialog();
            }
        });
        //修改用户信息
        aq.id(R.id.rl_update_info).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityUpdateInfo.class);
            }
        });
        //我的足迹
        aq.id(R.id.rl_my_footprint).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity(ActivityMessageNotification.class);
            }
        });
        //退出账号
        aq.id(R.id.btn_exit_login).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除登陆名,返回到登陆界面
                if (aq.getString("login_id") == null || "".equals(aq.getString("login_id"))) {
                } else {
                    aq.save("login_id", "");
                }
                // Other activities are closed before the login screen opens, so going back cannot
                // return to screens that used the old login.
                CacheActivity.finishActivity();//结束后台所有的Activity
                activityFinish(ActivityYDLogin.class);
            }
        });
    }

    //输入原密码的对话框
    private void showUpdatePwdDialog() {
        publicDialog = new PublicDialog(this, new PublicDialog.InitDialogUi() {
            @Override
            public void setDialogUi(View view) {
                // The field is final so the click listener below can read it when the user taps
                // confirm.
                final CleanableEditText et_setting_old_pwd = (CleanableEditText) view.findViewById(R.id.et_setting_old_pwd);
                TextView sure = (TextView) view.findViewById(R.id.tv_update_pwd_sure);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an empty entry is caught here; text made of spaces is still sent to
                        // the server for checking.
                        if ("".equals(getEditTextString(et_setting_old_pwd))) {
                            toastShort("请输入原密码");
                        } else {
                            toCheckOldPwd(getEditTextString(et_setting_old_pwd));
                        }
                    }
                });
                TextView cancle = (TextView) view.findViewById(R.id.tv_update_pwd_cancle);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publicDialog.dismiss();
                    }
                });
            }
        }).builder(R.layout.dialog_update_password, R.id.rl_dialog_update_pwd, 0.7, false);
        publicDialog.show();
    }

    //校验原密码
    private void toCheckOldPwd(String editTextString) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_id", aq.getString("login_id"));
        params.put("password", editTextString);
        showProgressDialog("正在提交数据……", true);
        aq.ajax(StringUtils.getCheckPasswordUrl(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("json--------", "" + object);
                dimissProgressDialog();
                if (null != object) {
                    // The dialog closes only after a successful check; on failure it stays open so
                    // the user can retry.
                    if ("0".equals(object.optString("result"))) {
                        toastShort(object.optString("msg"));
                        parseCheckOldPwdJson(object);
                        publicDialog.dismiss();
                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(string(R.string.FailtoGetData));
                }
            }
        });
    }

    //校验通过后带着key进入修改密码界面
    private void parseCheckOldPwdJson(JSONObject object) {
        // The key from the server's data object is passed to ActivityUpdatePassword; an empty key
        // means the update screen does not open, even though the dialog has already been closed.
        String key = object.optJSONObject("data").optString("key");
        if (!"".equals(key)) {
            activity(intent(ActivityUpdatePassword.class).putExtra("key", key));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }
}
