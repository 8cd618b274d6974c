/*
 * Base fragment that adds a shared title bar, one lazily built progress dialog, a network-error
 * toast and a static double-tap guard to the library BaseFragment. aq is assigned only in
 * onActivityCreated, where the left title button is also wired to finish the host activity, so the
 * title-bar helpers and onDestroy rely on that step having run. The show methods switch the title
 * bar's buttons by view id, and onDestroy closes the dialog and stops pending AQuery requests.
 */
package com.zalteno.yudian.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.interfaces.IRequestFinish;
import com.lorlania.library.dialog.AppProgressDialog;
import com.lorlania.library.fragment.BaseFragment;
import com.zalteno.yudian.R;

public abstract class MyBaseFragment extends BaseFragment implements
		IRequestFinish {
	public AQuery aq;

	public MyBaseFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	/**
	 * Returns "" for a null field, otherwise the text with surrounding whitespace trimmed.
	 */
	public String getEditTextString(EditText editText) {
		return editText == null ? "" : editText.getText().toString().trim();
	}

	private AppProgressDialog pd;

	/**
	 * Builds the dialog once and reuses it, so callers set cancelability and message on each use.
	 */
	private void createProgressDialog() {
		if (pd == null) {
			pd = new AppProgressDialog(getActivity(),
					R.layout.custom_progressdialog, R.id.tv_message);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dimissProgressDialog();
		aq.stopAjaxs();
	}

	@Override
	public void onAllRequestFinish() {

	}

	@Override
	public void onNetworkError() {
		Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showProgressDialog(String message, boolean isCancelable) {
		createProgressDialog();
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	@Override
	public void dimissProgressDialog() {
		// Skips a dialog that was never created or is already closed, so repeated calls do
		// nothing.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	private static long lastClickTime = 0;

	/**
	 * The timestamp is static, so every instance shares it. A tap within 500 ms of the last
	 * accepted tap returns true and leaves the timestamp alone. Example: accepted at 1000, a tap
	 * at 1300 gives 300 and returns true; a tap at 1600 gives 600, returns false, and 1600 becomes
	 * the new mark. A negative gap, from a clock moving back, counts as a fresh tap.
	 */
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
		// Unlike showRightImageButtonSec, this keeps the first right button visible beside the
		// second, and it does not change that button's image or listener.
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

	/**
	 * 隐藏返回键
	 */
	public void hindBack() {
		aq.id(R.id.top_left_button).visibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aq = new AQuery(getActivity());

		// Looked up in the activity's view tree, not the fragment's, so the activity layout must
		// contain top_left_button.
		ImageButton finish = (ImageButton) getActivity().findViewById(
				R.id.top_left_button);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getActivity().finish();
			}
		});

	}

	/**
	 * Configures the shared dialog without showing it, leaving show and dismiss to the caller.
	 */
	public ProgressDialog getProgessDialog(String message, boolean isCancel) {
		createProgressDialog();
		pd.setCancelable(isCancel);
		pd.setMessage(message);
		return pd;
	}

}
