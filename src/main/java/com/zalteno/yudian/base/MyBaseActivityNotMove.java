/*
 * Base for activities without swipe-back, built on GDSBaseActivity. It offers the same AQuery,
 * progress dialog, double-click filter and title-bar helpers as the swipe-back base, plus
 * showrightImage for the top_right_button_sec_ii view. aq is created in onCreateBefore, and
 * onDestroy stops its requests before dismissing any showing dialog.
 */
package com.zalteno.yudian.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.interfaces.IRequestFinish;
import com.lorlania.library.activity.GDSBaseActivity;
import com.lorlania.library.dialog.AppProgressDialog;
import com.zalteno.yudian.R;

public abstract class MyBaseActivityNotMove extends GDSBaseActivity implements
        IRequestFinish {
    public AQuery aq;
    /**
     * Package-private and created lazily by CreateProgressDialog; it stays null until a dialog is
     * first needed.
     */
    AppProgressDialog pd;
    /**
     * Separate from the swipe-back base's field, so clicks are filtered only across activities of
     * this class.
     */
    private static long lastClickTime = 0;

    public String getEditTextString(EditText e) {
        if (e == null) {
            return "";
        } else {
            return e.getText().toString().trim();
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateBefore(Bundle savedInstanceState) {
        super.onCreateBefore(savedInstanceState);
        aq = new AQuery(this);
    }


    /**
     * 创建进度条对话框
     */
    private void CreateProgressDialog() {
        if (pd == null) {
            pd = new AppProgressDialog(this, R.layout.custom_progressdialog,
                    R.id.tv_message);
            pd.setCanceledOnTouchOutside(false);
            pd.getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        aq.stopAjaxs();
        // Runs after AQuery is stopped, so a dialog opened for a request does not outlive the
        // activity.
        dimissProgressDialog();
    }

    /**
     * 显示进度条对话框，会自动创建进度条对话框
     *
     * @param message      提示信息
     * @param isCancelable 是否能取消
     */
    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        CreateProgressDialog();
        pd.setCancelable(isCancelable);
        pd.setMessage(message);
        pd.show();
    }

    /**
     * 隐藏进度条对话框
     */
    public void dimissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onAllRequestFinish() {

    }

    @Override
    public void onNetworkError() {
        Toast.makeText(context,  "网络异常，请检查", Toast.LENGTH_SHORT).show();
    }

    /**
     * A call within 0 to 500 ms of the last accepted one returns true and does not move the
     * window. For example, after an accepted click at 2000, a click at 2400 is rejected, and one
     * at 2501 is accepted and becomes the new reference.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time -lastClickTime;
        if (0<=timeD&&timeD<=500) {
            return true;
        }else {
            lastClickTime=time;
            return false;
        }
    }

    public void setTitle(String titile) {
        aq.id(R.id.tv_title).text(titile);
    }

    /**
     * 左边二级按钮
     */
    public void showLeftImageButtonSec(int resId, View.OnClickListener listener) {
        aq.id(R.id.top_left_button).visibility(View.GONE);
        aq.id(R.id.top_left_button_sec).visibility(View.VISIBLE).image(resId).clicked(listener);
    }

    /**
     * 右边二级按钮
     */
    public void showRightImageButtonSec(int resId, View.OnClickListener listener) {
        aq.id(R.id.top_right_button_sec).visibility(View.GONE);
        aq.id(R.id.top_right_text_button).visibility(View.GONE);
        aq.id(R.id.top_right_button).visibility(View.VISIBLE).image(resId).clicked(listener);
    }

    /**
     * 右边二级第二个按钮
     */
    public void showRightSecondImageButtonSec(int resId, View.OnClickListener listener) {
        // Shows both right image buttons and hides the text button, but assigns the image and
        // listener only to the second button.
        aq.id(R.id.top_right_button).visibility(View.VISIBLE);
        aq.id(R.id.top_right_text_button).visibility(View.GONE);
        aq.id(R.id.top_right_button_sec).visibility(View.VISIBLE).image(resId).clicked(listener);
    }
    /**
     * Only shows top_right_button_sec_ii and sets its listener; the other title-bar buttons keep
     * their current visibility.
     */
    public void showrightImage(View.OnClickListener listener){
        aq.id(R.id.top_right_button_sec_ii).visibility(View.VISIBLE).clicked(listener);
    }
    /**
     * 右边直接显示文字
     *
     * @param text     文字内容
     * @param listener 点击
     */
    public void showRightTextView(String text, View.OnClickListener listener) {
        // Hides both right image buttons so the text button alone occupies the right side.
        aq.id(R.id.top_right_button_sec).visibility(View.GONE);
        aq.id(R.id.top_right_button).visibility(View.GONE);
        aq.id(R.id.top_right_text_button).visibility(View.VISIBLE).text(text).clicked(listener);
    }

    public void hindBack() {
        aq.id(R.id.top_left_button).visibility(View.GONE);
    }
}
