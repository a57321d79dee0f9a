// Stands in for the Tencent search SDK's DrivingParam.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingParam {
    public final LatLng from;
    public final LatLng to;
    public final List<LatLng> wayPoints = new ArrayList<>();

    public DrivingParam(LatLng from, LatLng to) {
        this.from = from;
        this.to = to;
    }

    /** Copies the points, so a later change to the caller's list does not reach the route. */
    public DrivingParam addWayPoints(List<LatLng> points) {
        wayPoints.addAll(points);
        return this;
    }
}
