package com.zalteno.yudian.pickerview.listener;

/**
 * PickerView dismiss listener
 */
public interface OnDismissListener {

    void onDismiss(Object o);
}
