// Stand-in for the com.youth.banner library (banner click listener), written for this project.
package com.youth.banner.listener;

/**
 * 点击轮播图的回调，position 从1开始
 */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
