/*
 * Runs a one-shot Baidu location request and reports the result through LocationState. The
 * constructor sets the client to network positioning with address lookup in bd09ll coordinates,
 * starts it, asks for a location and registers the listener. The listener stops the client after
 * its first callback.
 */
package com.zalteno.yudian.utills;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/***
 * 定位
 */

public class LocationUtils {

    private LocationClient locationClient = null;

    private LocationState callback;

    public interface LocationState {
        void success(BDLocation location);

        void fail(BDLocation location);
    }

    /**
     * The request starts as soon as the object is built; ml is already set here because Java runs
     * field initializers before the constructor body.
     */
    public LocationUtils(Context context, LocationState callback) {
        this.callback = callback;
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        option.setCoorType("bd09ll");
        option.setProdName("yudian");
        locationClient.setLocOption(option);
        locationClient.start();//启动SDK定位
        locationClient.requestLocation();//发起定位请求
        locationClient.registerLocationListener(ml);//注册监听函数
    }

    private BDLocationListener ml = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result goes to fail with null and keeps the listener registered; a real one
            // goes to success and removes it. Both paths stop the client.
            if (bdLocation == null) {
                callback.fail(bdLocation);
            } else {
                callback.success(bdLocation);
                locationClient.unRegisterLocationListener(ml);  //取消监听
            }
            locationClient.stop();
        }
    };


}
