// AQuery fork stand-in: app-wide context, image loader, request hooks and debug log.
package com.androidquery.util;

import android.content.Context;
import android.util.Log;

import com.androidquery.interfaces.IEncryption;
import com.androidquery.interfaces.IPreRequest;

import java.io.File;

/**
 * Holds what every AQuery shares. The context is taken from the first AQuery built (or from
 * setContext); the encryption and pre-request hooks stay unset until the application sets them.
 */
public class AQUtility {

    private static final String TAG = "AQuery";

    private static Context context;

    private static IEncryption encryption;

    private static IPreRequest preRequest;

    public static void setContext(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 设置网络请求加密器，为空时请求和应答原样传递
     */
    public static void setEncryption(IEncryption e) {
        encryption = e;
    }

    public static IEncryption getEncryption() {
        return encryption;
    }

    /**
     * 设置请求前后的钩子，其expireTime是不带过期时间的请求的缓存时间
     */
    public static void setPreRequest(IPreRequest p) {
        preRequest = p;
    }

    public static IPreRequest getPreRequest() {
        return preRequest;
    }

    /**
     * The Universal Image Loader wrapper, caching on disk under the app's cache dir "uil".
     */
    public static UILLoader getImageLoader() {
        return UILLoader.getInstance(context, new File(context.getCacheDir(), "uil").getAbsolutePath());
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Throwable e) {
        Log.d(TAG, "", e);
    }
}
