/*
 * Displays one image from the "url" intent extra, loaded with Picasso, or a local placeholder
 * drawable.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityImageShow extends MyBaseActivity {

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		iv_image = (ImageView) viewId(R.id.iv_image);
		// Null and empty URLs both fall back to the loading image instead of being passed to
		// Picasso.
		if(getIntent().getStringExtra("url") != null && !"".equals(getIntent().getStringExtra("url"))){
			Picasso.with(this).load(getIntent().getStringExtra("url")).into(iv_image);
		}else{
			iv_image.setImageResource(R.drawable.loading_img);
		}
	}

	@Override
	public void regUIEvent() {
		
	}

	@Override
	public int getLayout() {
		return R.layout.activity_show_image;
	}
	
	private ImageView iv_image;

}
