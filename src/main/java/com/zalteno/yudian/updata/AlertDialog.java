/*
 * Builder-style alert made from a custom layout inside a Dialog with the app's dialog style.
 * builder() must be called first: it inflates the layout, looks up the title, the message and the
 * two buttons, and creates the dialog. Each setter after it writes into those views and returns
 * this, so calls can be chained. show and dismiss pass straight through to the dialog.
 */
package com.zalteno.yudian.updata;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteno.yudian.R;

/**
 * 提示对话框：标题、内容，加“确定”“取消”两个按钮。先 builder() 再设置内容，最后 show()
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout ll_alert_dialog_bg;
    private TextView tv_alert_dialog_title;
    private TextView tv_alert_dialog_msg;
    private Button btn_alert_dialog_neg;
    private Button btn_alert_dialog_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框，宽度为屏幕宽度的0.85
     */
    public AlertDialog builder() {
        // Inflated with a null parent, so no parent params apply; the card's width is set by hand
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        ll_alert_dialog_bg = (LinearLayout) view.findViewById(R.id.ll_alert_dialog_bg);
        tv_alert_dialog_title = (TextView) view.findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_msg = (TextView) view.findViewById(R.id.tv_alert_dialog_msg);
        btn_alert_dialog_neg = (Button) view.findViewById(R.id.btn_alert_dialog_neg);
        btn_alert_dialog_pos = (Button) view.findViewById(R.id.btn_alert_dialog_pos);
        dialog = new Dialog(context, R.style.my_dialog_style);
        dialog.setContentView(view);
        // The cast truncates: a 1080-pixel-wide screen gives 918 pixels, and so does a 1081-pixel
        // screen (918.85 becomes 918). The height wraps the content.
        ll_alert_dialog_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        tv_alert_dialog_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        tv_alert_dialog_msg.setText(msg);
        return this;
    }

    /**
     * 设置内容文字的对齐方式，如 Gravity.LEFT（3）
     */
    public AlertDialog setMsgPositionLeft(int gravity) {
        // Any Gravity constant is passed straight to the message view.
        tv_alert_dialog_msg.setGravity(gravity);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        // Decides whether the back key can close the dialog; it works only after builder(),
        // because the dialog is created there.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 右边的按钮，点击只回调 listener，关闭由调用方决定
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // The button is made visible here, so a button whose setter is never called keeps the
        // visibility the layout gives it.
        btn_alert_dialog_pos.setText(text);
        btn_alert_dialog_pos.setVisibility(View.VISIBLE);
        btn_alert_dialog_pos.setOnClickListener(listener);
        return this;
    }

    /**
     * 左边的按钮，点击只回调 listener，关闭由调用方决定
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        btn_alert_dialog_neg.setText(text);
        btn_alert_dialog_neg.setVisibility(View.VISIBLE);
        btn_alert_dialog_neg.setOnClickListener(listener);
        return this;
    }

    /**
     * Requires builder() to have run first, since that is the only place the dialog is created.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
