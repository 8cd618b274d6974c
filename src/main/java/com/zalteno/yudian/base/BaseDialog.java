/*
 * Base for dialogs drawn with the app's dialog style. A subclass gives a layout id, finds its
 * views in initUI and attaches listeners in regUIEvent. On the first show, onCreate sets the
 * layout, stretches the window to full width with wrap-content height, then calls initUI and
 * regUIEvent in that order. show(gravity) lets callers choose where the window sits.
 */
package com.zalteno.yudian.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalteno.yudian.R;

/**
 * 对话框基类：子类给出布局、初始化控件、注册事件，三者在 onCreate（第一次 show）时依次执行
 */
public abstract class BaseDialog extends Dialog {

    protected Activity context;

    public BaseDialog(Activity context) {
        super(context, R.style.my_dialog_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initUI must run before regUIEvent, because the listeners are attached to the views that
        // initUI looks up.
        initUI();
        regUIEvent();
    }

    /**
     * 对话框布局
     */
    public abstract int getContentView();

    /**
     * 初始化控件
     */
    public abstract void initUI();

    /**
     * 注册事件
     */
    public abstract void regUIEvent();

    /**
     * 按给定位置显示，如 Gravity.CENTER、Gravity.BOTTOM
     */
    public void show(int gravity) {
        // Gravity is set before show() so the window is already placed when it appears.
        getWindow().setGravity(gravity);
        show();
    }

    public String getEditTextString(EditText e) {
        // A null view gives an empty string instead of failing, so callers can compare with ""
        // without a null check.
        if (e == null) {
            return "";
        } else {
            return e.getText().toString().trim();
        }
    }
}
