// Stands in for the Tencent map SDK's CameraUpdate: a new target, or none. Nothing is drawn, so a
// zoom is not kept.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
