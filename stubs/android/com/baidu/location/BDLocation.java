// Stand-in for the com.baidu.location library (location result), written for this project.
package com.baidu.location;

/**
 * 定位结果：经纬度，以及需要地址时的省、市、区
 */
public class BDLocation {
    double latitude;
    double longitude;
    String province;
    String city;
    String district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
