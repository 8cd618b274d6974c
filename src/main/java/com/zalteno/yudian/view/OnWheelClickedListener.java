package com.zalteno.yudian.view;

/**
 * Wheel clicked listener interface.
 *
 * 此接口有一个用来返回用户点击item时，该Item的position
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 
     * @param wheel
     *            the wheel view
     * @param itemIndex
     *            the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
