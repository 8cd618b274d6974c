/*
 * Tab-activity base with one lazily built progress dialog, a finish helper and toast shortcuts
 * that forward to UIKit. showProgressDialog and getProgessDialog both reconfigure the same
 * instance, so the last call's message and cancelability win.
 */
package com.zalteno.yudian.base;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.lorlania.library.dialog.AppProgressDialog;
import com.lorlania.library.tab.BaseTabActivity;
import com.lorlania.library.toolkit.UIKit;
import com.zalteno.yudian.R;

public abstract class MyBaseTabActivity extends BaseTabActivity {

	private AppProgressDialog pd;

	private void createProgressDialog() {
		if (pd == null) {
			pd = new AppProgressDialog(this,
					R.layout.custom_progressdialog, R.id.tv_message);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}

	public void showProgressDialog(String message, boolean isCancelable) {
		createProgressDialog();
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	public void back(View view) {
		finish();
	}

	protected void toastShort(@NonNull String s) {
		UIKit.toastShort(s);
	}

	protected void toastLong(@NonNull String s) {
		UIKit.toastLong(s);
	}

	/**
	 * Returns the configured dialog without showing it, leaving show and dismiss to the caller.
	 */
	public ProgressDialog getProgessDialog(String message, boolean isCancel) {
		createProgressDialog();
		pd.setCancelable(isCancel);
		pd.setMessage(message);
		return pd;
	}

}
