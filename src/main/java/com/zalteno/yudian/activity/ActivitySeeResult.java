/*
 * Shows a match's results as a web page, loading a server page built from the "id" intent extra.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.webkit.WebView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

/**
 *@Description:查看赛果
 */

public class ActivitySeeResult extends MyBaseActivity {
    private WebView wv_seeresult;

    @Override
    public void updateUI(Message message) {
    }

    @Override
    public void initUI() {
        setTitle("查看赛果");
        wv_seeresult = (WebView) viewId(R.id.wv_seeresult);
        // The "id" extra is appended to the query string as given; if it is missing, the string
        // "null" is sent.
        wv_seeresult.loadUrl(StringUtils.APP_BASE_URL + "/index.php/Html/Results?id=" + getIntent().getStringExtra("id"));
    }

    @Override
    public void regUIEvent() {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_seeresult;
    }

}
