package com.zalteno.yudian.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.BaseDialog;

/**
 * Dialog that collects a team member's name, message and sex and hands them to the callback when
 * the add button is tapped. initUI binds the views and regUIEvent attaches listeners to them, so
 * regUIEvent relies on initUI having run first.
 */
public class AddTeamDialog extends BaseDialog {
	private EditText ed_apply_teammer_mess, ed_apply_teammer_name;
	private TextView tv_apply_teammer_sex;
	private FilterButton btn_dialog_add_teammenber;

	private Activity context;
	private CallBack callBack;

	public interface CallBack {
		void setString(String name, String mess, String sex);
	}

	public AddTeamDialog(Activity ctx, CallBack callBack) {
		super(ctx);
		this.context = ctx;
		this.callBack = callBack;
	}

	@Override
	public void initUI() {

		ed_apply_teammer_mess = (EditText) this
				.findViewById(R.id.ed_apply_teammer_mess);
		ed_apply_teammer_name = (EditText) this
				.findViewById(R.id.ed_apply_teammer_name);
		tv_apply_teammer_sex = (TextView) this
				.findViewById(R.id.tv_apply_teammer_sex);
		btn_dialog_add_teammenber = (FilterButton) this
				.findViewById(R.id.btn_dialog_add_teammenber);

	}

	/**
	 * 性别，默认为男
	 */
	private String sex = "男";
	/**
	 * Decides the value the sex label switches to on the next tap: while true the tap writes 男,
	 * while false it writes 女.
	 */
	private boolean IsSelecter = true;

	@Override
	public void regUIEvent() {

		btn_dialog_add_teammenber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the name first, then the message, then the current sex, and closes the
				// dialog only after the callback returns.
				callBack.setString(getEditTextString(ed_apply_teammer_name),
						getEditTextString(ed_apply_teammer_mess), sex);
				dismiss();
			}
		});
		tv_apply_teammer_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Traced from the defaults: tap one writes 男, the same as the default, and flips
				// the flag; tap two writes 女; tap three writes 男 again.
				if (IsSelecter) {
					sex = "男";
					IsSelecter = false;
					tv_apply_teammer_sex.setText(sex);
				} else {
					sex = "女";
					IsSelecter = true;
					tv_apply_teammer_sex.setText(sex);
				}
			}
		});

	}

	@Override
	public int getContentView() {
		return R.layout.dialog_apply_add_teammer;
	}

}
