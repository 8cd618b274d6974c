// Stand-in for the maker's support library: the ScrollView used by the detail pages.
package com.lorlania.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动视图
 */
public class ScrollViewExtend extends ScrollView {

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
