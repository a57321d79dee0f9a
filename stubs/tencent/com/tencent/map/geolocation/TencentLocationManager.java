// Stands in for the Tencent location SDK's TencentLocationManager. The fix is the setting
// tencent.location (a system property, "latitude,longitude"); without it there is no fix
// (location null, error 404). The fix's places are the ten nearest of the search stand-in's data,
// and its province and city are the nearest place's.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.Place;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager();
    }

    public static void setUserAgreePrivacy(boolean agree) {
    }

    /** Answers once, on the given looper. */
    public void requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Handler handler = new Handler(looper);
        String fix = System.getProperty("tencent.location", "");
        if (fix.isEmpty()) {
            handler.post(() -> listener.onLocationChanged(null, 404, "no location fix"));
            return;
        }
        String[] latLng = fix.split(",");
        double lat = Double.parseDouble(latLng[0].trim()), lng = Double.parseDouble(latLng[1].trim());
        List<Place> near = Place.byDistance(lat, lng);
        List<TencentPoi> pois = new ArrayList<>();
        for (Place p : near.subList(0, Math.min(10, near.size()))) {
            pois.add(new TencentPoi(p.title, p.address, p.distanceTo(lat, lng), p.latitude, p.longitude));
        }
        TencentLocation location = new TencentLocation(lat, lng, near.isEmpty() ? "" : near.get(0).province,
                near.isEmpty() ? "" : near.get(0).city, pois);
        handler.post(() -> listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK"));
    }
}
