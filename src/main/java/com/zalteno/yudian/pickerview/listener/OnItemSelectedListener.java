package com.zalteno.yudian.pickerview.listener;

/**
 * Wheel item selection listener
 */
public interface OnItemSelectedListener {
    /**
     * Invokes when item is selected
     *
     * @param index the item index
     */
    void onItemSelected(int index);
}
