/*
 * Horizontal strip of adapter views that scrolls by dragging. Each adapter item is built as a
 * child whenever the adapter is set or reports a change; views are not recycled, and the scroll
 * offset goes back to 0. onMeasure gives each child its natural width, and onLayout places the
 * children side by side, shifted left by scrollX. A GestureDetector fed from dispatchTouchEvent
 * updates scrollX during drags and turns a confirmed tap into an item click for the child under
 * the finger.
 */
package com.zalteno.yudian.utills;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：adapter 的每一项从左到右排成一行，左右拖动查看，数据变化时重建
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * 已经向左滚动的距离
     */
    private int scrollX = 0;
    private GestureDetector gestureDetector;

    /**
     * Any data change or invalidation rebuilds all children and returns the strip to its start.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scroll and tap
                // events for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 横向拖动时不让外层的 ScrollView 拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which moves the content
                // further along; the result is clamped to [0, max]. Example: scrollX 50 with
                // distanceX -80 gives 0.
                scrollX = Math.max(0, Math.min(scrollX + (int) distanceX, getMaxScrollX()));
                // The offset is applied through layout, because onLayout reads scrollX.
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Item i is added at the end in resetViews, so child order equals adapter position
                // and i serves as the position; only the x coordinate is checked.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is taken off the old adapter so that its changes no longer rebuild this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // adapter must not be null here.
        adapter.registerDataSetObserver(dataObserver);
        resetViews();
    }

    private void resetViews() {
        // The in-layout add and remove calls avoid a layout request for each child; a single
        // requestLayout follows at the end.
        removeAllViewsInLayout();
        scrollX = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Index -1 appends the child, and true stops the add from requesting a layout of its
            // own.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 没有选中项
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Total child width minus the visible width, never below 0: children of 300 and 300 in a
     * 500-wide view give 100. It uses widths from the last measure pass.
     */
    private int getMaxScrollX() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        return Math.max(0, total - getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Children get the exact height when this view's height is exact and no height limit
        // otherwise; their width is always unbounded, so each child takes its natural width.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width follows the parent's spec alone, while height is the tallest child resolved
        // against the height spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = -scrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: with scrollX 100 and widths 300 and 300, the children span -100 to 200 and
            // 200 to 500.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, and the gesture detector also sees every event; the event
        // counts as handled if either of them handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
