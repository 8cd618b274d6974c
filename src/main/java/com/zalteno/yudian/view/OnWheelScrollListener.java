package com.zalteno.yudian.view;

/**
 * Wheel scrolled listener interface.
 *
 * 此接口有两个抽象方法，分别用来监听和返回Wheel(滚轮)的滚动事件
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
