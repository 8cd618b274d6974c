package com.zalteno.yudian.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalteno.yudian.R;

/**
 * Drop-down menu with two text options that forwards each tap to an ArrangeCallback. The
 * constructor inflates the layout, sizes the window to a fraction of the screen width and wires
 * both options. showPopupWindow then opens or closes it against an anchor view.
 */
public class ArrangePopuwindow extends PopupWindow {

    private TextView tv_array_module, tv_fixed_partner;

    public ArrangePopuwindow(final Activity context,
                             final ArrangeCallback callback) {

        View conentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_arrange, null);


        tv_array_module = (TextView) conentView
                .findViewById(R.id.tv_array_module);
        tv_fixed_partner = (TextView) conentView
                .findViewById(R.id.tv_fixed_partner);

        // Width in pixels of the default display; the popup takes w / 2.5, so 1080 becomes 432.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(conentView);
        // 设置宽度
        setWidth((int) (w / 2.5));
        // 设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        setFocusable(true);
        setOutsideTouchable(true);
        // 更新popupwindow的状态
        update();
        // 点空白处时，隐藏掉pop窗口
        ColorDrawable dw = new ColorDrawable(0);
        // Colour 0 makes this background fully transparent.
        setBackgroundDrawable(dw);
        // 设置动画效果
        setAnimationStyle(R.style.AnimationPreview);


        tv_array_module.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Choosing an option does not dismiss the popup; the callback must close it if
                // needed.
                callback.arrayModule();

            }
        });
        tv_fixed_partner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.fixedPartner();

            }
        });
    }

    public void showPopupWindow(View parent) {
        // Works as a toggle. The x offset is half the anchor's layout width, so 200 px gives 100.
        // For MATCH_PARENT or WRAP_CONTENT, the negative constants give 0 or -1.
        if (!isShowing()) {
            // 以下拉的方式显示，并且可以设置显示的位置

            showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            dismiss();
        }
    }

    public interface ArrangeCallback {

        void arrayModule();
        void fixedPartner();

    }

}
