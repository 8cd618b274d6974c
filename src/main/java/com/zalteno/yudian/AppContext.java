/*
 * Application subclass that stores itself for getInstance when it starts and sets up image loading
 * and AQuery with its own context. Its static helpers size a view as fractions of the screen
 * width, and they go through getLayoutParams so that a view with no params still gets some.
 * Activities passed to addActivity stay in a list on the instance until finishAllActivity finishes
 * them all at once.
 */
package com.zalteno.yudian;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.util.AQUtility;
import com.androidquery.util.UILLoader;
import com.zalteno.yudian.updata.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：图片加载初始化、日志、按屏幕宽度设置控件大小，以及一组流程中的Activity（登录注册、创建俱乐部等）。
 */
public class AppContext extends Application {

    private static AppContext instance;

    /**
     * 用 addActivity 加入、finishAllActivity 一起结束的Activity
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned here, so getInstance returns null to any code that runs before
        // Application.onCreate.
        instance = this;
        // 图片加载（Universal Image Loader）：第一次 getInstance 定下 context 和缓存目录
        UILLoader.getInstance(this, getCacheDir().getPath() + "/imageCache");
        AQUtility.setContext(this);
        AQUtility.setEncryption(new NoEncryption());
        // 版本更新“强制更新”取消时由它结束所有页面
        AppManager.getAppManager();
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 日志输出
     */
    public static void LogInfo(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null", so Log.i always receives a
        // non-null string.
        Log.i(tag, "" + msg);
    }

    /**
     * 按屏幕宽度的比例设置控件的宽和高，例如 (view, 1.0, 0.4, context)：宽为屏宽，高为屏宽的0.4
     */
    public static void setViewWidthHeight(View view, double widthRatio, double heightRatio, Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = getLayoutParams(view);
        params.width = (int) (screenWidth * widthRatio);
        // The height is also taken from the screen width, so the shape stays fixed. On a 1080 px
        // wide screen, ratios 1.0 and 0.4 give 1080 by 432, and the cast drops fractions, so 0.333
        // gives 359.
        params.height = (int) (screenWidth * heightRatio);
        view.setLayoutParams(params);
    }

    /**
     * 宽为屏幕宽度的 ratio 倍
     */
    public static void setViewWidth(View view, double ratio, Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = getLayoutParams(view);
        params.width = (int) (screenWidth * ratio);
        view.setLayoutParams(params);
    }

    /**
     * 高为屏幕宽度的 ratio 倍
     */
    public static void setViewHeight(View view, double ratio, Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = getLayoutParams(view);
        params.height = (int) (screenWidth * ratio);
        view.setLayoutParams(params);
    }

    /**
     * 还没有加入父控件的View（如刚inflate、root为null的布局）没有LayoutParams，新建一个
     */
    private static ViewGroup.LayoutParams getLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Both sides start as wrap content, so calling setViewWidth alone on such a view
            // leaves its height wrapping.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    /**
     * 添加Activity到列表，已在列表中的不重复添加
     */
    public void addActivity(Activity activity) {
        // contains compares with equals, which Activity does not override, so the same instance is
        // never listed twice.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 结束列表中所有的Activity并清空列表
     */
    public void finishAllActivity() {
        for (Activity activity : activityList) {
            // An activity that is already finishing is skipped, so finish is not called on it a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing the list drops its references, so the finished activities are no longer held by
        // it.
        activityList.clear();
    }
}
