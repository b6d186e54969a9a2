package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (no registry serves it): see AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
