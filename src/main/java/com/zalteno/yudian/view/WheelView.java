/*
 * Draws the items of a WheelViewAdapter stacked around a centre slot, which is marked by two
 * lines, and lets a vertical drag change the selection. onTouchEvent passes the drag distance to
 * doScroll, which adds it to scrollOffset and steps currentItem through setCurrentItem each time
 * the offset passes half a row. On release the offset drops back to zero so the current item sits
 * in the slot again. setCurrentItem wraps the index when cyclic and clamps it otherwise, and it
 * notifies listeners only on a real change. setViewAdapter must be called before setCurrentItem,
 * which reads the adapter.
 */
package com.zalteno.yudian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalteno.yudian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动选择，选中项在中间两条线之间。数据由 WheelViewAdapter 提供
 */
public class WheelView extends View {

    /**
     * 默认显示的行数
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * 每行高度（dp）
     */
    private static final int ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private int itemHeight;
    /**
     * 拖动中的偏移，松手后归零（对齐到当前项）
     */
    private float scrollOffset = 0;
    private View[] itemViews = new View[0];

    private float downY, lastY;
    private boolean isScrolling;
    private int touchSlop;
    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels; with a density of 2, each row is 80 px.
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.gray_line));
        linePaint.setStrokeWidth(2);
    }

    /**
     * 设置适配器；当前项超出新数据的范围时移到最后一项
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = viewAdapter.getItemsCount();
        if (currentItem >= count) {
            // With 3 items and current item 5, the selection becomes 2; an empty adapter gives 0.
            currentItem = Math.max(count - 1, 0);
        }
        scrollOffset = 0;
        invalidate();
    }

    /**
     * 设置显示的行数
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on the row count, so a new layout pass is needed as well as
        // a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，改变时通知 OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Wraps in both directions; with 5 items, -1 becomes 4 and 7 becomes 2.
            index = (index % count + count) % count;
        } else {
            index = Math.min(Math.max(index, 0), count - 1);
        }
        // Listeners hear only real changes, but the view redraws either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for exactly the visible rows (5 rows of 80 px give 400), within the limits the
        // parent allows.
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getHeight() / 2;
        // Top edge of the centre slot, which is the one row between the two lines.
        int top = center - itemHeight / 2;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            int count = viewAdapter.getItemsCount();
            // 上下各多画一行，拖动时露出的部分也有内容
            int half = visibleItems / 2 + 1;
            // The array is rebuilt only when its size changes, so the adapter gets back the view
            // it made for the same slot last time to reuse.
            if (itemViews.length != half * 2 + 1) {
                itemViews = new View[half * 2 + 1];
            }
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = (index % count + count) % count;
                }
                View view;
                if (index >= 0 && index < count) {
                    view = viewAdapter.getItem(index, itemViews[i + half], null);
                } else {
                    // Beyond either end of a non-cyclic list, the slot gets the adapter's empty
                    // item.
                    view = viewAdapter.getEmptyItem(itemViews[i + half], null);
                }
                itemViews[i + half] = view;
                if (view == null) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, getWidth(), itemHeight);
                canvas.save();
                // Slot i is drawn i rows away from the centre and shifted by the drag offset still
                // pending.
                canvas.translate(0, top + i * itemHeight + scrollOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, the event is declined and goes to the views underneath.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                if (getParent() != null) {
                    // Stops an enclosing scrolling parent from taking the drag away from the
                    // wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement must pass the touch slop before dragging starts, so a tap does not
                // shift the wheel.
                if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    isScrolling = true;
                }
                if (isScrolling) {
                    // Passes only the distance since the previous event, because doScroll adds it
                    // up in scrollOffset.
                    doScroll(event.getY() - lastY);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    isScrolling = false;
                    // Snaps back to the current item without animation.
                    scrollOffset = 0;
                    invalidate();
                }
                break;
        }
        // Claiming the gesture keeps MOVE and UP events coming to this view.
        return true;
    }

    /**
     * 拖动 dy 像素：偏移超过半行就换到上一项或下一项，不循环时到头为止
     */
    private void doScroll(float dy) {
        // With 80 px rows, half is 40; an offset of 50 selects the previous item and leaves -30.
        float half = itemHeight / 2f;
        scrollOffset += dy;
        while (scrollOffset > half) {
            // At the first item of a non-cyclic wheel, the offset stops at half a row.
            if (!isCyclic && currentItem <= 0) {
                scrollOffset = half;
                break;
            }
            // Dragging down, with positive dy, brings earlier items into the centre.
            setCurrentItem(currentItem - 1);
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -half) {
            // Dragging up stops at the last item in the same way.
            if (!isCyclic && currentItem >= viewAdapter.getItemsCount() - 1) {
                scrollOffset = -half;
                break;
            }
            setCurrentItem(currentItem + 1);
            scrollOffset += itemHeight;
        }
        invalidate();
    }
}
