// Stand-in for the com.baidu.location library (location request options), written for this project.
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {
    String addrType;
    boolean isNeedAddress;
    boolean openGps;
    String coorType;
    String prodName;

    /**
     * "all" 表示要地址
     */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /**
     * 是否打开GPS取新的位置；不打开时只用网络定位
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * 坐标类型；这里经纬度按系统给出的原样返回
     */
    public void setCoorType(String coorType) {
        // The value is only stored; the Baidu library converts results into the requested
        // coordinate type, such as bd09ll.
        this.coorType = coorType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    boolean needAddress() {
        return isNeedAddress || "all".equals(addrType);
    }
}
