/*
 * Stand-in for AMap's AMapLocationClientOption (the AMap location SDK, which no registry serves):
 * the mode that picks the providers AMapLocationClient reads. The stand-in always reports a single
 * fix, so setOnceLocationLatest changes nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public enum AMapLocationMode {
        /** GPS and network fixes */
        Hight_Accuracy,
        /** network fixes only */
        Battery_Saving
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    AMapLocationMode getLocationMode() {
        return locationMode;
    }
}
