// Stand-in for the com.mylhyl.acp library (runtime permission requests), written for this project.
package com.mylhyl.acp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：逐个检查权限，全部已授予回调 onGranted()；否则 Context 是 Activity 时向系统申请未授予的权限，
 * 并用 onDenied() 报告此刻仍未授予的权限（用户在系统对话框里授权后，再次操作即可走 onGranted()）。
 * 回调总是在主线程里、request 返回之后进行。
 */
public class Acp {
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Acp(Context context) {
        mContext = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, final AcpListener listener) {
        final List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (!deniedPermissions.isEmpty() && mContext instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    deniedPermissions.toArray(new String[deniedPermissions.size()]), 0);
        }
        // Unlike the Acp library, which reports only after the user answers the system dialog,
        // this check runs on the next main-loop pass, so a first request usually ends in onDenied.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<String> stillDenied = new ArrayList<String>();
                for (String permission : deniedPermissions) {
                    if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        stillDenied.add(permission);
                    }
                }
                if (stillDenied.isEmpty()) {
                    listener.onGranted();
                } else {
                    listener.onDenied(stillDenied);
                }
            }
        });
    }
}
