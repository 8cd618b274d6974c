package com.zalteno.yudian.pickerview.adapter;

/**
 * Wheel adapter
 */

public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Given a data index, return the Item of that data.
     *
     * @param index the data index
     * @return the wheel item text
     */
    T getItem(int index);

    /**
     * Return the data's Index which you want to find it in the list data.
     *
     * @param t
     * @return index
     */
    int indexOf(T t);
}
