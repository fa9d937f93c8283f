// Stand-in for the AMap location SDK (not served here): hands on to Android's LocationManager and Geocoder.
package com.amap.api.location;

/**
 * Options of a location request. Only needAddress changes what the stand-in does: without it no
 * city is looked up.
 */
public class AMapLocationClientOption {

    public enum AMapLocationPurpose {SignIn}

    public enum AMapLocationMode {Battery_Saving}

    private boolean needAddress = true;

    public void setLocationPurpose(AMapLocationPurpose locationPurpose) {
    }

    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setOnceLocation(boolean onceLocation) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
