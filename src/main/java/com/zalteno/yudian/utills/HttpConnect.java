/*
 * Wraps AQuery JSON requests for an activity and shows a centered custom toast when a reply comes
 * back empty. Connect logs the URL and parameters, sends the request, and on a null JSON body
 * picks a message by checking whether the network is available. The caller's callback runs
 * afterward in every case, with the same url, object and status. The toast view is inflated on
 * first use, and its text and image views are reused for every later message.
 */
package com.zalteno.yudian.utills;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 网络连接封装
 */

public class HttpConnect {

    private AQuery aq;
    private Activity activity;
    protected Toast toast;
    public TextView msg;
    public ImageView img;

    /**
     * Builds the toast only while the field is null, so the layout is inflated once and msg and
     * img point into that single view.
     */
    private void createToast() {
        if (toast == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.toast, null);
            msg = (TextView) view.findViewById(R.id.msg);
            img = (ImageView) view.findViewById(R.id.img);
            toast = new Toast(activity);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
        }
    }

    /**
     * Calling createToast first guarantees msg and img are set before showToast touches them.
     */
    public void toastShort(String text, int flag) {
        createToast();
        toast.setDuration(Toast.LENGTH_SHORT);
        showToast(text, flag);
    }

    //显示提示信息  flag为2时显示提示图标
    private void showToast(String text, int flag) {
        msg.setText(text);
        // Flag 2 sets the attention icon as the image background; any other flag leaves the image
        // as it already is.
        if (flag == 2) {
            img.setBackgroundResource(R.mipmap.icon_attention);
        }
        toast.show();
    }

    public HttpConnect(AQuery aq, Activity activity) {
        this.aq = aq;
        this.activity = activity;
    }

    /**
     * The caller's callback is wrapped rather than passed to AQuery directly, so the empty-reply
     * toast always appears before the caller sees the result.
     */
    public void Connect(String url, HashMap<String, Object> param, final AjaxCallback<JSONObject> callback) {
        AppContext.LogInfo("url------->", url + param);
        aq.ajax(url, param, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("object------>", object + "");
                // A null object covers both failed requests and unparsable bodies; the message
                // only distinguishes "no data" from "no network".
                if (object == null) {
                    if (NetUtil.CheckNetworkAvailable(activity)) {
                        toastShort("暂无数据", 2);
                    } else {
                        toastShort("网络异常，请检查网络", 2);
                    }
                }
                // Runs for null replies too, so callers must handle a null object themselves.
                callback.callback(url, object, status);
            }


        });
    }

}
