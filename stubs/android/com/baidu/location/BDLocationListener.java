// Stand-in for the com.baidu.location library (location result listener), written for this project.
package com.baidu.location;

/**
 * 定位结果回调，在主线程里调用；定位失败时 location 为 null
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
