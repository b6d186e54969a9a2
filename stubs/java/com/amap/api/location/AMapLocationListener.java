/*
 * Stand-in for AMap's AMapLocationListener (the AMap location SDK, which no registry serves):
 * receives the result of AMapLocationClient.startLocation.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
