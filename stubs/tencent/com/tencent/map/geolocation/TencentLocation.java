// Stands in for the Tencent location SDK's TencentLocation: a fix with its province, city and nearby places.
package com.tencent.map.geolocation;

import java.util.List;

public class TencentLocation {
    /** The error code of a good fix. */
    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final List<TencentPoi> poiList;

    public TencentLocation(double latitude, double longitude, String province, String city, List<TencentPoi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.poiList = poiList;
    }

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

    public List<TencentPoi> getPoiList() {
        return poiList;
    }
}
