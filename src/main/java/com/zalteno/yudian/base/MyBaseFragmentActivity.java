/*
 * Activity-level counterpart of the fragment base: a lazily created progress dialog, a 500 ms
 * double-tap guard and title-bar helpers that switch buttons by view id. The aq field comes from
 * BaseFragmentActivity and must be set before these helpers or onDestroy run. onDestroy stops its
 * requests and then dismisses the dialog.
 */
package com.zalteno.yudian.base;

import android.view.Gravity;
import android.view.View;

import com.androidquery.AQuery;
import com.lorlania.library.dialog.AppProgressDialog;
import com.zalteno.yudian.R;

public abstract class MyBaseFragmentActivity extends BaseFragmentActivity {

	AppProgressDialog pd;

	/**
	 * Creates the dialog only on first use, so every later show reuses one instance bound to this
	 * activity.
	 */
	private void CreateProgressDialog() {
		if (pd == null) {
			pd = new AppProgressDialog(this, R.layout.custom_progressdialog,
					R.id.tv_message);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		aq.stopAjaxs();
		dimissProgressDialog();

	}

	// 显示进度框
	@Override
	public void showProgressDialog(String message, boolean isCancelable) {
		CreateProgressDialog();
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	// 关闭进度框
	@Override
	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

	}

	/**
	 * This static field is separate from the fragment base's, so taps counted in one class do not
	 * affect the other.
	 */
	private static long lastClickTime = 0;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean b = false;
		if (timeD >= 0 && timeD <= 500) {
			b = true;
		} else {
			lastClickTime = time;
		}
		return b;
	}

	/**
	 * 设置标题栏中间的标题
	 *
	 * @param titile
	 */
	public void setTitle(String titile) {
		aq.id(R.id.tv_title).text(titile);
	}

	/**
	 * 自定义第2个ImageButton样式的返回按钮
	 */
	public void showLeftImageButtonSec(int resId, View.OnClickListener listener) {
		aq.id(R.id.top_left_button).visibility(View.GONE);
		aq.id(R.id.top_left_button_sec).visibility(View.VISIBLE).image(resId)
				.clicked(listener);
	}

	/**
	 * 自定义第2个ImageButton样式的右边按钮
	 */
	public void showRightImageButtonSec(int resId, View.OnClickListener listener) {
		aq.id(R.id.top_right_button_sec).visibility(View.GONE);
		aq.id(R.id.top_right_text_button).visibility(View.GONE);
		aq.id(R.id.top_right_button).visibility(View.VISIBLE).image(resId)
				.clicked(listener);
	}

	/**
	 * 显示右边的第二张按钮 注意：如果调用该方法，会让第一个按钮状态变为显示 且右边title设置不可见
	 */
	public void showRightSecondImageButtonSec(int resId, View.OnClickListener listener) {
		// Shows the first and second right image buttons together and hides the text button; only
		// the second button gets the new image and listener.
		aq.id(R.id.top_right_button).visibility(View.VISIBLE);
		aq.id(R.id.top_right_text_button).visibility(View.GONE);
		aq.id(R.id.top_right_button_sec).visibility(View.VISIBLE).image(resId)
				.clicked(listener);
	}

	/**
	 * 自定义右边的文字按钮
	 */
	public void showRightTextView(String text, View.OnClickListener listener) {
		aq.id(R.id.top_right_button_sec).visibility(View.GONE);
		aq.id(R.id.top_right_button).visibility(View.GONE);
		aq.id(R.id.top_right_text_button).visibility(View.VISIBLE).text(text)
				.clicked(listener);
	}
}
