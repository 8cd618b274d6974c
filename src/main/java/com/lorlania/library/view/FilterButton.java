// Stand-in for the maker's support library: Button whose background darkens while pressed.
package com.lorlania.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下变暗的按钮
 */
public class FilterButton extends Button {

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        if (background == null) {
            return;
        }
        // mutate so the filter does not reach other views sharing the same drawable resource.
        if (isPressed()) {
            background.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            background.mutate().clearColorFilter();
        }
    }
}
