// Stands in for the Tencent search SDK's Poi: a place near a point.
package com.tencent.lbssearch.httpresponse;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Poi {
    public String title;
    public String address;
    public float _distance;
    public LatLng latLng;
}
