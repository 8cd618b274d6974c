package com.zalteno.yudian.activity;

import android.os.Message;
import android.webkit.WebView;

import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

public class ActivityAboutUs extends MyBaseActivity {

	private WebView wv_aboutus_gywm;
	
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		// The about page is rendered by the server; the view loads the "url" extra if given (e.g.
		// the protocol page), else the Html/About path under APP_BASE_URL.
		wv_aboutus_gywm=(WebView)viewId(R.id.wv_aboutus_gywm);
		wv_aboutus_gywm.loadUrl(getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : StringUtils.APP_BASE_URL+"index.php/Html/About");
	}

	@Override
	public void regUIEvent() {
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_aboutus;
	}

}
