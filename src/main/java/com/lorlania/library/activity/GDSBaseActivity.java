// Stand-in for the maker's support library: base activity with a layout, view lookups, toasts and a progress dialog.
package com.lorlania.library.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.lorlania.library.toolkit.UIKit;

/**
 * 基础Activity（V4下面的）
 * <p/>
 * onCreate runs onCreateBefore, sets getLayout() as the content view, then initUI and regUIEvent.
 */
public abstract class GDSBaseActivity extends FragmentActivity {

    public abstract int getLayout();

    public abstract void initUI();

    public abstract void regUIEvent();

    public abstract void updateUI(Message msg);

    /**
     * The activity itself, so adapters, inflaters and dialogs built with it get the activity's
     * theme and window.
     */
    public Context context;
    private String TAG;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIKit.init(this);
        context = this;
        TAG = getClass().getSimpleName();
        // onCreateBefore runs before the layout is set, so a subclass can prepare what initUI
        // uses.
        onCreateBefore(savedInstanceState);
        setContentView(getLayout());
        initUI();
        regUIEvent();
    }

    /**
     * 在setContentView之前调用
     */
    public void onCreateBefore(Bundle savedInstanceState) {
    }

    /**
     * Builds one dialog on first use and reuses it afterwards.
     */
    private void createProgressDialog() {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Description：显示ProgressDialog</br>
     * isCancelable 是否可以用户手动取消
     */
    public void showProgressDialog(String message, boolean isCancelable) {
        createProgressDialog();
        pd.setCancelable(isCancelable);
        pd.setMessage(message);
        pd.show();
    }

    /**
     * Returns the dialog configured but not shown.
     */
    public ProgressDialog getProgessDialog(String message, boolean isCancel) {
        createProgressDialog();
        pd.setCancelable(isCancel);
        pd.setMessage(message);
        return pd;
    }

    public void eLogs(@NonNull String msg) {
        UIKit.eLog(TAG, msg);
    }

    public String string(@StringRes int strId) {
        // A missing resource yields "" instead of throwing.
        String msg = "";
        try {
            msg = getResources().getString(strId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }

    protected void toastShort(@NonNull String msg) {
        UIKit.toastShort(msg);
    }

    public String etString(@NonNull EditText edit) {
        if (edit == null)
            return "";
        return edit.getText().toString().trim();
    }

    public <T extends View> T viewId(@IdRes int resId) {
        return findViewById(resId);
    }

    public Intent intent(Class<?> cls) {
        return new Intent(this, cls);
    }

    public void activity(Class<?> cls) {
        startActivity(intent(cls));
    }

    public void activity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 打开cls并关闭当前页面
     */
    public void activityFinish(Class<?> cls) {
        activity(cls);
        finish();
    }
}
