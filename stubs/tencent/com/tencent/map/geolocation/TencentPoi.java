// Stands in for the Tencent location SDK's TencentPoi: a place near a location fix.
package com.tencent.map.geolocation;

public class TencentPoi {
    private final String name;
    private final String address;
    private final double distance;
    private final double latitude;
    private final double longitude;

    public TencentPoi(String name, String address, double distance, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
