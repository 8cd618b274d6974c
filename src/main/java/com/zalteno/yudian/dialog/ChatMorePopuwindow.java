package com.zalteno.yudian.dialog;

import android.annotation.SuppressLint;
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
 * Drop-down menu of three text options that reports the view id of whichever one is tapped through
 * CallBackId. The constructor inflates the layout and registers this popup as the listener for all
 * three. It then sizes the window to a fraction of the screen width and sets a transparent
 * background and animation. Callers can hide single options with the hide methods before toggling
 * the menu open with showPopupWindow.
 */
@SuppressLint("InflateParams")
public class ChatMorePopuwindow extends PopupWindow implements View.OnClickListener {

    private View conentView;
    CallBackId callBackId;
    private TextView btn_field, btn_arrange, btn_judge;

    public ChatMorePopuwindow(final Activity context, final CallBackId callBackId) {
        this.callBackId = callBackId;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.activity_nearby_chatmore, null);
        btn_field = (TextView) conentView.findViewById(R.id.btn_set_field);
        btn_arrange = (TextView) conentView
                .findViewById(R.id.btn_arrange_performances);
        btn_judge = (TextView) conentView.findViewById(R.id.btn_chief_judge);
        btn_field.setOnClickListener(this);
        btn_judge.setOnClickListener(this);
        btn_arrange.setOnClickListener(this);

        // Popup width is w / 2.5 pixels, so 720 becomes 288.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth((int) (w / 2.5));
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失
        // 点空白处时，隐藏掉pop窗口
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果

        this.setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * GONE removes the option from the layout, so the menu shrinks instead of leaving a gap.
     */
    public void hideFiled(boolean isHide) {
        if (isHide) {
            btn_field.setVisibility(View.GONE);
        } else {
            btn_field.setVisibility(View.VISIBLE);
        }
    }

    public void hideReferee(boolean isHide) {
        if (isHide) {
            btn_judge.setVisibility(View.GONE);
        } else {
            btn_judge.setVisibility(View.VISIBLE);
        }
    }

    public void hideArrange(boolean isHide) {
        if (isHide) {
            btn_arrange.setVisibility(View.GONE);
        } else {
            btn_arrange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works as a toggle: tapping the anchor while the menu is open closes it. The x offset is half
     * the anchor's layout width, so a MATCH_PARENT or WRAP_CONTENT anchor yields 0 or -1.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉的方式显示，并且可以设置显示的位置

            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // The id is the R.id of the tapped option (btn_set_field, btn_arrange_performances or
        // btn_chief_judge), so the caller tells the options apart by comparing ids; the popup
        // stays open.
        callBackId.backid(v.getId());
    }

    public interface CallBackId {

        void backid(int id);

    }

}
