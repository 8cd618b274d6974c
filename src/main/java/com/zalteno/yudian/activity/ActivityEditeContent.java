/*
 * Lets the user edit one text value and hand it back to the calling screen. The "edtite_tag" extra
 * picks the case. On start, setIntentTitle uses it to set the title and prefill the field from the
 * stored "nickname" or "sign" value or from a "clubname" extra. When the right-hand text button is
 * pressed, the same tag picks the result code and extra key under which the entered text is
 * returned, and the screen closes.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lorlania.library.toolkit.TextUtil;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityEditeContent extends MyBaseActivity {

	private EditText et_edite_content;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		findId();
		setIntentTitle();
	}

	private void setIntentTitle() {
		// With no tag, the title and field are left as they are; "phone" or any unmatched tag also
		// leaves them untouched.
		if (getIntent().getStringExtra("edtite_tag") != null) {
			switch (getIntent().getStringExtra("edtite_tag")) {
				case "name":
					setTitle("设置姓名");
					if (aq.getString("nickname") != null) {
						et_edite_content.setText(aq.getString("nickname"));
					}
					break;
				case "phone":
					break;
				case "sign":
					setTitle("设置个人介绍");
					if (aq.getString("sign") != null) {
						et_edite_content.setText(aq.getString("sign"));
					}
					break;
				case "clubname":
					setTitle("设置俱乐部名称");
					if (getIntent().getStringExtra("clubname") != null) {
						et_edite_content.setText(getIntent().getStringExtra("clubname"));
					}
					break;
			}
		}
	}

	private void findId() {
		et_edite_content = (EditText) viewId(R.id.et_edite_content);
	}

	@Override
	public void regUIEvent() {
		showRightTextView("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input keeps the screen open and moves focus back to the field, so nothing
				// is returned.
				if (!TextUtil.checkIsInput(et_edite_content)) {
					toastShort("请输入内容");
					et_edite_content.requestFocus();
				} else if (getIntent().getStringExtra("edtite_tag") != null) {
					// Each tag has its own result code and key, so the caller tells the values
					// apart by code; the "clubname" case returns its text under "clubName".
					switch (getIntent().getStringExtra("edtite_tag")) {
						case "name":
							setResult(5, intent(ActivityUpdateInfo.class)
									.putExtra("name", getEditTextString(et_edite_content)));
							break;
						case "phone":
							break;
						case "sign":
							setResult(25, intent(ActivityUpdateInfo.class)
									.putExtra("sign", getEditTextString(et_edite_content)));
							break;
						case "clubname":
							setResult(652, intent(ActivityUpdateMyClubInfo.class)
									.putExtra("clubName", getEditTextString(et_edite_content)));
							break;
					}
					finish();
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_editecontent;
	}

}
