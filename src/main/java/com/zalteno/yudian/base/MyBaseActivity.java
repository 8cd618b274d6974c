/*
 * Base for swipe-back activities that adds an AQuery instance, a custom progress dialog, a
 * double-click filter and helpers for a title bar with title text and left and right buttons. aq
 * is created in onCreateBefore and used by the title-bar helpers, and onDestroy stops its requests
 * and dismisses the dialog. Each right-side helper switches the bar to one arrangement of image
 * and text buttons.
 */
package com.zalteno.yudian.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.interfaces.IRequestFinish;
import com.lorlania.library.activity.GDSSwipeBackActivity;
import com.lorlania.library.dialog.AppProgressDialog;
import com.zalteno.yudian.R;

public abstract class MyBaseActivity extends GDSSwipeBackActivity implements
        IRequestFinish {
    public AQuery aq;
    private AppProgressDialog pd;
    /**
     * Static, so the double-click window is shared by all activities extending this class.
     */
    private static long lastClickTime = 0;


    public String getEditTextString(EditText e) {
        if (e == null) {
            return "";
        } else {
            return e.getText().toString().trim();
        }
    }

    @Override
    public void onCreateBefore(Bundle savedInstanceState) {
        super.onCreateBefore(savedInstanceState);
        aq = new AQuery(this);
    }

    public void setMyTitle(String text) {
        aq.id(R.id.tv_title).text(text);
    }


    /**
     * 创建进度条对话框
     */
    private void CreateProgressDialog() {
        if (pd == null) {
            // Created once with the custom_progressdialog layout, with tv_message as the view that
            // shows the message, and reused on later calls.
            pd = new AppProgressDialog(this, R.layout.custom_progressdialog,
                    R.id.tv_message);
            pd.setCanceledOnTouchOutside(false);
            pd.getWindow().setGravity(Gravity.CENTER);
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        aq.stopAjaxs();
        dimissProgressDialog();
    }

    public void back(View view) {
        finish();
    }

    /**
     * Returns true for a call within 500 ms of the last accepted call and leaves lastClickTime
     * unchanged. Otherwise it records the time and returns false. With lastClickTime at 1000,
     * calls at 1300 and 1600 give true then false, because 1600 is still measured from 1000. A
     * negative gap, as after a clock change, counts as a new click.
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

    /**
     * This String overload is chosen over Activity.setTitle(CharSequence) for String arguments.
     * Like setMyTitle, it sets tv_title through AQuery.
     */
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
        // Shows only the main right image button, hiding the second button and the text button.
        aq.id(R.id.top_right_button_sec).visibility(View.GONE);
        aq.id(R.id.top_right_text_button).visibility(View.GONE);
        aq.id(R.id.top_right_button).visibility(View.VISIBLE).image(resId).clicked(listener);
    }

    /**
     * 右边二级第二个按钮
     */
    public void showRightSecondImageButtonSec(int resId, View.OnClickListener listener) {
        aq.id(R.id.top_right_button).visibility(View.VISIBLE);
        aq.id(R.id.top_right_text_button).visibility(View.GONE);
        aq.id(R.id.top_right_button_sec).visibility(View.VISIBLE).image(resId).clicked(listener);
    }

    /**
     * 右边直接显示文字
     *
     * @param text     文字内容
     * @param listener 点击
     */
    public void showRightTextView(String text, View.OnClickListener listener) {
        aq.id(R.id.top_right_button_sec).visibility(View.GONE);
        aq.id(R.id.top_right_button).visibility(View.GONE);
        aq.id(R.id.top_right_text_button).visibility(View.VISIBLE).text(text).clicked(listener);
    }

    public void hindBack() {
        aq.id(R.id.top_left_button).visibility(View.GONE);
    }

    /**
     * 收起键盘
     */
    public void closeKeyboard(EditText et,Context context)
    {
        // Uses the edit text's window token, so et must be non-null.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    @Override
    public ProgressDialog getProgessDialog(String message, boolean isCancel) {
        CreateProgressDialog();
        pd.setCancelable(isCancel);
        pd.setMessage(message);
        return pd;
    }
}
