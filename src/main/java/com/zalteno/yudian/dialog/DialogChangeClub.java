package com.zalteno.yudian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalteno.yudian.R;

/**
 * Dialog with an editable text field, a title and cancel and confirm actions; confirming sends the
 * field's text to CallContent and closes the dialog. Views are bound only in onCreate, which runs
 * when the dialog is first shown.
 */
public class DialogChangeClub extends Dialog {

    private EditText tv_dcp_kf_phonenumber;
    private TextView tv_callphone_cancel, tv_call, tv_title;
    public CallContent callContent;

    public DialogChangeClub(Context context, CallContent callContent) {
        super(context, R.style.my_dialog_style);
        this.callContent = callContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_club_dialog);
        findid();
        onclick();
    }

    private void onclick() {
        tv_callphone_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the raw text, untrimmed and possibly empty, before dismissing.
                callContent.Call(tv_dcp_kf_phonenumber.getText().toString());
                dismiss();
            }
        });
    }

    private void findid() {
        tv_dcp_kf_phonenumber = (EditText) findViewById(R.id.tv_dcp_kf_phonenumber);
        tv_callphone_cancel = (TextView) findViewById(R.id.tv_callphone_cancel);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_title = (TextView) findViewById(R.id.tv_change_club_title);
    }

    public interface CallContent {
        void Call(String phone);
    }

    /**
     * Depends on onCreate having bound tv_title, so call it after show(); before that the field is
     * still null.
     */
    public void setDailogTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Same ordering rule as setDailogTitle: the EditText is bound only after onCreate.
     */
    public void SetText(String content) {
        tv_dcp_kf_phonenumber.setText(content);
    }
}
