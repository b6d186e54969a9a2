/*
 * Gets one device location through the AMap client and reports it to a single stored callback.
 * start tries high-accuracy mode first. If that fix has no province, a battery-saving request
 * follows; an error, or a second empty province, is reported as failure. Each listener stops and
 * destroys the client before acting, so a non-null locationClient means a request is running, and
 * the start methods do nothing while it is.
 */
package com.xm.xmcommon.business.location;

import android.Manifest;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.xm.xmcommon.core.AppContext;
import com.renrefen.baselib.permission.PermissionUtils;

/**
 * 定位助手，负责使用高德地图获取定位数据
 */
public class LocationHelper {
    private static LocationHelper instance;
    private AMapLocationClient locationClient;//声明AMapLocationClient类对象
    private AMapLocationClientOption clientOption;//声明定位参数
    private HighAccuracyListener highAccuracyListener;
    private BatterySavingListener batterySavingListener;

    /**
     * Each start call replaces this, so results go to the latest callback, even for a request that
     * was started earlier.
     */
    private LocationCallback callback;

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }


    /**
     * True only when location services are on and both fine and coarse location permissions are
     * held.
     */
    public boolean isPermissionGranted() {
        return AppContext.isLocationEnabled() && PermissionUtils.hasPermissions(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * If a request is already running, no new one starts and the running request reports to this
     * callback.
     */
    public void start(LocationCallback callback) {
        this.callback = callback;
        startHighAccuracy();
    }

    private void startHighAccuracy() {
        try {
            if (locationClient == null) {
                highAccuracyListener = new HighAccuracyListener();
                clientOption = new AMapLocationClientOption();
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                clientOption.setOnceLocationLatest(true);
                locationClient = new AMapLocationClient(AppContext.getContext());
                locationClient.setLocationOption(clientOption);
                locationClient.setLocationListener(highAccuracyListener);
                locationClient.startLocation();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void startBatterySaving() {
        try {
            // This is reached from HighAccuracyListener after stopLocation has cleared
            // locationClient, so the guard passes and a fresh client is built.
            if (locationClient == null) {
                batterySavingListener = new BatterySavingListener();
                clientOption = new AMapLocationClientOption();
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                clientOption.setOnceLocationLatest(true);
                locationClient = new AMapLocationClient(AppContext.getContext());
                locationClient.setLocationOption(clientOption);
                locationClient.setLocationListener(batterySavingListener);
                locationClient.startLocation();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void stopLocation() {
        try {
            if (locationClient != null) {
                locationClient.stopLocation();
                // Clearing the client and option lets the next start build a new client.
                locationClient.onDestroy();
                locationClient = null;
                clientOption = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void notifyFailure() {
        LocationCallback cb = callback;
        if (cb != null) {
            cb.onFailure();
        }
    }

    private void notifySuccess(AMapLocation location) {
        // Listeners pass only non-null locations here. Coordinates become decimal strings; for
        // example, 116.397 becomes "116.397".
        if (location == null) return;
        LocationInfo info = new LocationInfo();
        info.setProvince(location.getProvince());
        info.setCity(location.getCity());
        info.setDistrict(location.getDistrict());
        info.setStreet(location.getStreet());
        info.setPoiName(location.getPoiName());
        info.setLongitude(String.valueOf(location.getLongitude()));
        info.setLatitude(String.valueOf(location.getLatitude()));
        // The field is read once into a local, so the same callback is both checked and called.
        LocationCallback cb = callback;
        if (cb != null) {
            cb.onSuccess(info);
        }
    }

    private class HighAccuracyListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Stopping first clears locationClient, which startBatterySaving needs before it can
            // proceed.
            stopLocation();
            if (location == null || location.getErrorCode() != 0) {
                notifyFailure();
            } else {
                // 没有省份信息时改用低功耗模式重新定位
                if (TextUtils.isEmpty(location.getProvince())) {
                    startBatterySaving();
                } else {
                    notifySuccess(location);
                }
            }
        }
    }

    private class BatterySavingListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            stopLocation();
            // There is no further retry: an empty province in battery-saving mode is reported as
            // failure, which LocationCache turns into a server request.
            if (location == null || location.getErrorCode() != 0 || TextUtils.isEmpty(location.getProvince())) {
                notifyFailure();
            } else {
                notifySuccess(location);
            }
        }
    }

}
