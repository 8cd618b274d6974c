/*
 * Static list filled by addActivity; finishActivity calls finish() on each entry in the order they
 * were added, then clears the list.
 */
package com.zalteno.yudian.utills;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存后台的Activity，退出账号时一起结束
 */
public class CacheActivity {

    public static List<Activity> activityList = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 结束所有缓存的Activity并清空列表
     */
    public static void finishActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
