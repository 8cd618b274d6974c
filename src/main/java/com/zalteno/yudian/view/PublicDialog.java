/*
 * Inflates a caller-chosen layout into a Dialog and sizes one background container by the screen's
 * dimensions. builder must run before show or dismiss, because the dialog is only created there.
 * It returns this so that calls can be chained.
 */
package com.zalteno.yudian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalteno.yudian.R;

/**
 * 宽度：(int) (display.getWidth() * weight)，高度自适应
 * weight==0.125：宽度为屏幕宽度，高度为屏幕高度的7/8
 */
public class PublicDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private RelativeLayout reLayout_bg;
    private InitDialogUi initDialog;

    public PublicDialog(Context context, InitDialogUi initDialog) {
        this.context = context;
        this.initDialog = initDialog;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PublicDialog builder(int dialoglayout,int dialogBgId,double weight,boolean isBottom) {
        View view = LayoutInflater.from(context).inflate(dialoglayout, null);
        // The callback receives the inflated root before the dialog exists, so it can bind its
        // views first.
        initDialog.setDialogUi(view);
        // dialogBgId must name a RelativeLayout in that layout, or the cast fails.
        reLayout_bg = (RelativeLayout) view.findViewById(dialogBgId);
        dialog = new Dialog(context,R.style.my_dialog_style);
        dialog.setContentView(view);

        // A weight of exactly 0.125 gives full width and 7/8 height, so 1080x1920 becomes
        // 1080x1680. Any other weight scales only the width, so 0.8 gives 864 with wrapped height.
        if(0.125 == weight){
            reLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() *1), (int) (display.getHeight() - display.getHeight()/8)));
        }else{
            reLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() *weight), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Without isBottom the window keeps the style's default gravity.
        if(isBottom){
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }


        return this;
    }
    public void show(){
        dialog.show();
    }
    public void dismiss(){
        dialog.dismiss();
    }

    public interface InitDialogUi{
        public void setDialogUi(View view);
    }
}
