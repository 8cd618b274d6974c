/*
 * Base for fragment-hosting activities that sets up shared helpers before handing control to
 * subclasses. onCreate fills the public fields (application context, this activity, a Handler,
 * AQuery, resources) and then calls initUI followed by regUIEvent, so both abstract hooks can use
 * them. Messages sent to the handler are delivered to undateUI. onDestroy stops AQuery requests
 * and dismisses any showing progress dialog. The remaining methods are null-tolerant view lookups,
 * visibility toggles, a single reused toast and a lazily built progress dialog.
 */
package com.zalteno.yudian.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.interfaces.IRequestFinish;
import com.zalteno.yudian.R;

import java.lang.ref.WeakReference;

/**
 * 用于FragmentActivity
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IRequestFinish {
    public AQuery aq;
    /**
     * Holds the application context, not the activity. It backs the toasts and
     * startActivity(Class).
     */
    public Context context;
    public Activity activity;
    public ProgressDialog pd;
    public MyHandler handler;
    public Resources res;
    /**
     * A message obtained once in onCreate from handler, so it targets handler. Subclasses share
     * this one instance.
     */
    public Message msg;
    private String TAG;
    private Toast toast;

    /**
     * 创建进度条对话框
     */
    private void createProgressDialog() {
        // Built on first use with the activity rather than the application context, then reused.
        // Touches outside the dialog do not close it.
        if (pd == null) {
            pd = new ProgressDialog(activity);
            pd.setCanceledOnTouchOutside(false);
            pd.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * 显示进度条对话框
     *
     * @param message    需要显示的消息内容
     * @param isCancelable 是否可取消
     */
    public void showProgressDialog(String message, boolean isCancelable) {
        createProgressDialog();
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

    /**
     * 取消进度条对话框
     */
    public void cancelProgressDialog() {
        // Unlike dimissProgressDialog, cancel also fires any cancel listener set on the dialog
        // before closing it.
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
    }

    /**
     * AQuery需要实现的方法
     */
    @Override
    public void onAllRequestFinish() {

    }

    /**
     * AQuery需要实现的方法
     */
    @Override
    public void onNetworkError() {
        Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        activity = this;
        TAG = getClass().getSimpleName();
        handler = new MyHandler(this);
        // initUI and regUIEvent run after every field above is set, and in that order, so event
        // registration can rely on views set up in initUI.
        msg = handler.obtainMessage();
        aq = new AQuery(activity);
        res = getResources();
        initUI();
        regUIEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops outstanding AQuery requests and closes a showing dialog as the activity ends.
        aq.stopAjaxs();
        dimissProgressDialog();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. A message that arrives after the activity is collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<BaseFragmentActivity> mActivity;

        MyHandler(BaseFragmentActivity activity) {
            mActivity = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragmentActivity activity = mActivity.get();
            if (activity != null) {
                activity.undateUI(msg);
            }
        }
    }

    public void printError(String Message) {
        if (Message != null) {
            Log.e(TAG, Message);
        }
    }

    public String getResStr(int id) {
        // Falls back to the empty string, after printing the stack trace, when the id has no
        // resource.
        String str = "";
        try {
            str = getResources().getString(id);
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }
        return str;
    }

    public ExpandableListView getExpandableListView(int id) {
        return (ExpandableListView) findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    public RadioButton getRadioButton(int id) {
        return (RadioButton) findViewById(id);
    }

    public RadioGroup getRadioGroup(int id) {
        return (RadioGroup) findViewById(id);
    }

    public EditText getEditText(int id) {
        return (EditText) findViewById(id);
    }

    public Button getButton(int id) {
        return (Button) findViewById(id);
    }

    public WebView getWebView(int id) {
        return (WebView) findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public ImageButton getImageButton(int id) {
        return (ImageButton) findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public ListView getListView(int id) {
        return (ListView) findViewById(id);
    }

    public ViewPager getViewPager(int id) {
        return (ViewPager) findViewById(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) findViewById(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) findViewById(id);
    }

    /**
     * Returns the trimmed text, or an empty string when e is null.
     */
    public String getEditTextString(EditText e) {
        if (e == null) {
            return "";
        } else {
            return e.getText().toString().trim();
        }
    }

    public void hideView(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike hideView, which uses GONE.
     */
    public void hideViewHasSpace(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public void showView(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void enableView(View v) {
        if (v != null) {
            v.setEnabled(true);
        }
    }

    public void disableView(View v) {
        if (v != null) {
            v.setEnabled(false);
        }
    }

    public void showToatWithShort(String s) {
        // One Toast is created on the first call and reused by both toast methods, so new text
        // replaces the text showing. Its duration is fixed by whichever method ran first.
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }

        toast.setText(s);
        toast.show();
    }

    public void showToatWithLong(String s) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        }

        toast.setText(s);
        toast.show();
    }

    public abstract void initUI();

    public abstract void regUIEvent();

    /**
     * Called on the main thread through MyHandler for each message sent to handler, because
     * handler is created in onCreate on that thread.
     */
    public abstract void undateUI(Message msg);

    /**
     * Hides the top-left button found through aq in the current content view.
     */
    public void hindBack() {
        aq.id(R.id.top_left_button).visibility(View.GONE);
    }
}
