// Stands in for the Tencent map SDK's BitmapDescriptor: a marker icon, kept by resource id.
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
