/*
 * Base class for support-library fragments. It inflates the layout id returned by setContentView,
 * then, once the host activity exists, caches the context, activity, root view, class-name log tag
 * and resources before calling initUI and then regUIEvent. Most helpers (logging, view lookup,
 * system services, inflation, window flags) read those cached fields, so they work only from
 * initUI onward. A single ProgressDialog is created lazily and reused by the show, dismiss and
 * cancel methods.
 */
package com.lorlania.library.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lorlania.library.toolkit.UIKit;

/**
 * 基础Fragment（V4下面的）
 * <p/>
 */
public abstract class BaseFragment extends Fragment {

    public abstract int setContentView();

    public abstract void initUI();

    public abstract void regUIEvent();

    public Context context;
    public Activity activity;
    private String TAG;

    public View rootView;

    public Resources res;

    public ProgressDialog pd;

    /**
     * The dialog is created once, on first use, and bound to the activity, so showProgressDialog
     * must not run before onActivityCreated; later calls only update cancelability and message.
     */
    private void createProgressDialog() {
        if (pd == null) {
            pd = new ProgressDialog(activity);
            pd.setCanceledOnTouchOutside(false);
            pd.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Description：显示ProgressDialog</br>
     * isCancelable 是否可以用户手动取消
     */
    public void showProgressDialog(String msg, boolean isCancelable) {
        createProgressDialog();
        pd.setCancelable(isCancelable);
        pd.setMessage(msg);
        pd.show();
    }

    /**
     * Description：dimiss ProgressDialog</br>
     */
    public void dimissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Description：Cancel ProgressDialog</br>
     */
    public void cancelProgressDialog() {
        // Unlike dismiss, cancel also fires the dialog's cancel listener. Both do nothing when the
        // dialog was never created or is hidden.
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
    }

    public FragmentManager fragmentManager;

    public BaseFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity().getApplicationContext();
        activity = getActivity();
        // getView returns the view made in onCreateView, so rootView is ready for viewId lookups
        // in initUI.
        rootView = getView();
        TAG = getClass().getSimpleName();
        res = getResources();
        // Views are set up in initUI before regUIEvent registers handlers on them.
        initUI();
        regUIEvent();
    }

    public void eLogs(@NonNull String msg) {
        UIKit.eLog(TAG, msg);
    }

    public void iLogs(@NonNull String msg) {
        UIKit.iLog(TAG, msg);
    }

    public void wLogs(@NonNull String msg) {
        UIKit.wLog(TAG, msg);
    }

    public void dLogs(@NonNull String msg) {
        UIKit.dLog(TAG, msg);
    }

    public String string(@StringRes int strId) {
        // Returns an empty string instead of throwing when the id is not found.
        String msg = "";
        try {
            msg = getResources().getString(strId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public int color(@ColorRes int colorId) {
        // -1 is 0xFFFFFFFF, opaque white, so a missing color id yields white instead of an
        // exception.
        int color = -1;
        try {
            color = getResources().getColor(colorId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

    protected void toastShort(@NonNull String msg) {
        UIKit.toastShort(msg);
    }

    protected void toastLong(@NonNull String msg) {
        UIKit.toastLong(msg);
    }

    public String etString(@NonNull EditText edit) {
        if (edit == null)
            return "";
        return edit.getText().toString().trim();
    }

    public Object service(@NonNull String name) {
        return context.getSystemService(name);
    }

    public <T extends View> T viewId(@IdRes int resId) {
        return rootView.findViewById(resId);
    }

    protected void fullScreen() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void noTitle() {
        // Window features must be requested before the activity's content is set, otherwise the
        // request throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected View include(@LayoutRes int resId) {
        return include(resId, null);
    }

    /**
     * With a non-null parent, the inflated layout is attached to it and the parent is returned.
     * include(resId) passes null and gets the unattached inflated root instead.
     */
    protected View include(@LayoutRes int resId, @NonNull ViewGroup parent) {
        return LayoutInflater.from(context).inflate(resId, parent);
    }
}
