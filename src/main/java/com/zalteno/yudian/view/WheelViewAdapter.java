package com.zalteno.yudian.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 *定义适配器的数据操作方法
 */
public interface WheelViewAdapter {
    /**
     * Returns the specified item view
     *
     * @param index
     *            item index
     * @param cachedView
     *            the old view to reuse if possible
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the item view
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Returns total number of wheel items
     * @return the total number of items
     */
    int getItemsCount();
    
    /**
     * Specifies empty item
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return empty item view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Register view
     * @param observer proxy to changed data set
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister view
     * @param observer proxy to changed data set
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
