// Stand-in for the maker's support library: splash screen showing one full-screen image.
package com.lorlania.library.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlania.library.toolkit.UIKit;

/**
 * 启动页基类
 * <p/>
 * Shows an ImageView filling the screen, lets the subclass set it up, and calls loadingFinish on
 * the main thread after delayTime() ms.
 */
public abstract class SplashBaseActivity extends Activity {

    /**
     * 设置启动图
     */
    public abstract void setupImageView(ImageView imageView);

    /**
     * 启动页结束
     */
    public abstract void loadingFinish();

    /**
     * 启动页显示时间，单位毫秒
     */
    protected abstract long delayTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIKit.init(this);
        ImageView imageView = new ImageView(this);
        setupImageView(imageView);
        setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingFinish();
            }
        }, delayTime());
    }
}
