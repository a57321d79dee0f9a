// Stands in for Google VR's VrPanoramaEventListener (com.google.vr.sdk.widgets.pano): the events a
// panorama view reports; each does nothing unless overridden.
package com.google.vr.sdk.widgets.pano;

public abstract class VrPanoramaEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }
}
