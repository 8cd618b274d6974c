/*
 * Keeps a list of every activity created in the current Application by registering itself for
 * activity lifecycle callbacks, so that all of them can be closed at once. An activity enters the
 * list in onActivityCreated and leaves it in onActivityDestroyed. finishAllActivity finishes those
 * still running and empties the list. Tracking begins only at the first getAppManager() call, so
 * activities created before that call are not in the list.
 */
package com.zalteno.yudian.updata;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalteno.yudian.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用里所有活着的Activity（通过 Application 的生命周期回调），用于一次全部结束、退出应用。
 * 第一次 getAppManager() 时开始记录，所以要在 AppContext.onCreate 里先调用一次
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static AppManager instance;
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * 记录时所在的 Application；换了新的 Application（如测试里每次新建）就重新记录
     */
    public static AppManager getAppManager() {
        // A new instance is made when none exists or when AppContext.getInstance() returns a
        // different Application from the recorded one, and only that new instance is registered.
        if (instance == null || instance.app != AppContext.getInstance()) {
            instance = new AppManager();
            instance.app = AppContext.getInstance();
            instance.app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    private Application app;

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // finish() does not destroy the activity at once, so the removals in onActivityDestroyed
        // happen later and the list is not changed while this loop runs.
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
