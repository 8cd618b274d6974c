package com.zalteno.yudian.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.BaseDialog;

/**
 * Dialog that takes a name and a message and returns them through CallBack when the confirm button
 * is tapped. getContentView supplies the layout, initUI binds the two fields and the button, and
 * regUIEvent attaches the click handler to that bound button.
 */
public class EnrollWelfareDialog extends BaseDialog {
    private EditText ed_apply_teammer_mess, ed_apply_teammer_name;
    private TextView tv_apply_teammer_sex;
    private FilterButton btn_dialog_add_teammenber;
    private Activity context;
    private CallBack callBack;

    public interface CallBack {
        void name(String name, String mess);
    }

    public EnrollWelfareDialog(Activity ctx, CallBack callBack) {
        super(ctx);
        this.context = ctx;
        this.callBack = callBack;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_enroll_wel;
    }

    @Override
    public void initUI() {
        ed_apply_teammer_mess = (EditText) this.findViewById(R.id.ed_apply_teammer_mess);
        ed_apply_teammer_name = (EditText) this.findViewById(R.id.ed_apply_teammer_name);
        btn_dialog_add_teammenber = (FilterButton) this.findViewById(R.id.btn_dialog_add_teammenber);
    }

    @Override
    public void regUIEvent() {
        btn_dialog_add_teammenber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name goes first and the message second, matching the parameter order of
                // CallBack.name; the dialog closes only after the callback returns.
                callBack.name(getEditTextString(ed_apply_teammer_name), getEditTextString(ed_apply_teammer_mess));
                dismiss();
            }
        });
    }
}
