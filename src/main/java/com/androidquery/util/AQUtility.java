// AQuery fork stand-in: app-wide context, image loader, request encryption hook and debug log.
package com.androidquery.util;

import android.content.Context;
import android.util.Log;

import com.androidquery.interfaces.IEncryption;

import java.io.File;

/**
 * Holds what every AQuery shares. The context is taken from the first AQuery built (or from
 * setContext); the encryption hook stays unset until the application sets it.
 */
public class AQUtility {

    private static final String TAG = "AQuery";

    private static Context context;

    private static IEncryption encryption;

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
