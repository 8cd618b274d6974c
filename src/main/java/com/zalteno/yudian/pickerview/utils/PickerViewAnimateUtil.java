package com.zalteno.yudian.pickerview.utils;

import android.view.Gravity;

import com.zalteno.yudian.R;

/**
 * Animation utils
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by user
     * @param gravity
     * @param isInAnimation
     * @return
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        int resId = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            default:
                break;
        }
        return resId;
    }

}
