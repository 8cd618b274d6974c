package com.zalteno.yudian.view;

/**
 * Wheel change listener接口
 *
 * 此接口有这一个方法，用来监听Wheel(滚轮)中数据的变化
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
