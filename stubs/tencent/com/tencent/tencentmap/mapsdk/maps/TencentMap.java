// Stands in for the Tencent map SDK's TencentMap: keeps the camera's target, markers and lines, draws nothing.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public final List<Marker> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public LatLng target = new LatLng();
    private OnMapClickListener clickListener;

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = new LatLng(update.target.latitude, update.target.longitude);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clearAllOverlays() {
        markers.clear();
        polylines.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** Nothing is drawn, so no camera change is reported. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    }

    /** A tap on the map view is a tap at the camera's target. */
    void click() {
        if (clickListener != null) clickListener.onMapClick(new LatLng(target.latitude, target.longitude));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
    }
}
