/*
 * Static wrapper that posts RequestParams to a URL with one shared AsyncHttpClient and shows the
 * given ProgressDialog while the request runs. Every response path dismisses the dialog before
 * calling back. Only a JSON object body counts as success. A JSON array, a plain string or any
 * failure reaches onFailure with a JSONObject that holds a fixed msg entry, unless the server's
 * own error object was parsed.
 */
package com.zalteno.yudian.utills;

import android.app.ProgressDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用 android-async-http 提交的POST请求（参数里有文件时为 multipart），用于上传图片
 */
public class HttpRequest {

    /**
     * One client is shared by every call, so settings made on it apply to all requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 显示进度框，提交请求，结束后关闭进度框并在主线程回调
     *
     * @param url      接口地址
     * @param params   参数（可含文件）
     * @param dialog   进度框
     * @param callback 回调，失败时 errorResponse 不为空，至少有 msg
     */
    public static void doRequest(String url, RequestParams params, final ProgressDialog dialog,
                                 final RequestCallback callback) {
        dialog.show();
        // The handler picks an overload from how the body parses: as an object, as an array or as
        // a raw string.
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();
                callback.onSuccess(response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // An array body is not accepted; callers get onFailure with the fixed message
                // object.
                dialog.dismiss();
                callback.onFailure(new Throwable("Unexpected JSON array response"), errorJson());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                callback.onFailure(new Throwable("Unexpected response: " + responseString), errorJson());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                // A parsed server error object is passed on as it is; the fallback message is used
                // only when none was parsed.
                callback.onFailure(throwable, errorResponse != null ? errorResponse : errorJson());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                dialog.dismiss();
                callback.onFailure(throwable, errorJson());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                callback.onFailure(throwable, errorJson());
            }
        });
    }

    private static JSONObject errorJson() {
        // A new single-key object is built on every call.
        return new JSONObject(Collections.singletonMap("msg", "网络异常，请检查"));
    }

    public interface RequestCallback {
        void onSuccess(JSONObject json);

        void onFailure(Throwable error, JSONObject errorResponse);
    }
}
