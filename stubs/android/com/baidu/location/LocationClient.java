// Stand-in for the com.baidu.location library (location client), written for this project.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端：用系统的 LocationManager 取位置（网络、GPS 最近一次的位置，没有时请求一次新位置），
 * 需要地址时用 Geocoder 取省（adminArea）、市（locality）、区（subLocality）。
 * start() 之后 requestLocation() 发起一次定位，结果总是在之后由主线程交给已注册的监听；取不到位置或地址时交出 null。
 */
public class LocationClient {
    private Context mContext;
    private LocationClientOption mOption = new LocationClientOption();
    private boolean isStarted;
    private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        isStarted = true;
    }

    public void stop() {
        isStarted = false;
    }

    /**
     * 发起一次定位；返回 0 表示已发起，1 表示还没有 start()
     */
    public int requestLocation() {
        if (!isStarted) {
            return 1;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                locate();
            }
        });
        return 0;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    private void locate() {
        // 和百度的库一样用应用的 Context：各个 Activity 的 LocationManager 共用同一份定位状态
        LocationManager locationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Unlike the Baidu library, which computes a fresh fix through its own location
                // service, this takes the newest cached system fix of either provider, however old
                // it is.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                deliver(toBDLocation(last));
                return;
            }
            String provider = null;
            if (mOption.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            if (provider == null) {
                // Failure is delivered as null here, whereas the Baidu library hands over a
                // BDLocation whose getLocType() carries an error code.
                deliver(null);
                return;
            }
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(toBDLocation(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // 没有定位权限
            e.printStackTrace();
            deliver(null);
        }
    }

    /**
     * 需要地址而 Geocoder 给不出时返回 null
     */
    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.latitude = location.getLatitude();
        bdLocation.longitude = location.getLongitude();
        if (mOption.needAddress()) {
            List<Address> addresses = null;
            try {
                addresses = new Geocoder(mContext, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            bdLocation.province = address.getAdminArea();
            bdLocation.city = address.getLocality();
            bdLocation.district = address.getSubLocality();
        }
        return bdLocation;
    }

    private void deliver(BDLocation location) {
        // 监听可能在回调里注销自己，所以遍历副本
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
