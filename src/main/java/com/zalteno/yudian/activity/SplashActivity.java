/*
 * Splash screen that shows the welcome image, returns 3000 as its delay, and opens the login
 * activity once loading finishes.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.lorlania.library.activity.SplashBaseActivity;
import com.zalteno.yudian.R;

/**
 * 启动页
 */
public class SplashActivity extends SplashBaseActivity {
    @Override
    public void setupImageView(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundResource(R.mipmap.welcome);
    }

    @Override
    public void loadingFinish() {
        startActivity(new Intent(this, ActivityYDLogin.class));
        // Finishing here keeps Back from returning to the splash screen.
        finish();
    }

    @Override
    protected long delayTime() {
        return 3000L;
    }
}
