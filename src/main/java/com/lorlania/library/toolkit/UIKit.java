// Stand-in for the maker's support library: toasts without a Context argument and log shortcuts.
package com.lorlania.library.toolkit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

/**
 * 吐司和日志工具
 * <p/>
 * The toasts use the application Context kept by init, which the library's base activities call
 * in onCreate, so a toast works from any screen opened after the first one.
 */
public class UIKit {

    private static Context appContext;

    public static void init(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    public static void toastShort(@NonNull String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(@NonNull String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }

    public static void eLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void iLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void wLog(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void dLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
