/*
 * Stand-in for AMap's AMapLocation (the AMap location SDK, which no registry serves): a fix from
 * Android's LocationManager with the address Android's Geocoder gives for it, or a failure (error
 * code not 0).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** 定位成功 */
    static final int LOCATION_SUCCESS = 0;
    /** 没有可用的定位结果 */
    static final int ERROR_CODE_FAILURE_LOCATION = 6;
    /** 缺少定位权限 */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    String province;
    String city;
    String district;
    String street;
    String poiName;

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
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

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }
}
