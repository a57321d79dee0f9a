// Stands in for the Tencent search SDK's TencentSearch: answers from the places in places.tsv (see
// Place) instead of Tencent's web service, on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;

import java.util.Comparator;
import java.util.List;

public class TencentSearch {
    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /** Places whose title or address holds the keyword, those in the region first. */
    public void suggestion(SuggestionParam param, HttpResponseListener<BaseObject> listener) {
        SuggestionResultObject result = new SuggestionResultObject();
        for (Place p : Place.all()) {
            if (!p.title.contains(param.keyword) && !p.address.contains(param.keyword)) continue;
            SuggestionResultObject.SuggestionData d = new SuggestionResultObject.SuggestionData();
            d.title = p.title;
            d.address = p.address;
            d.province = p.province;
            d.city = p.city;
            d.latLng = p.latLng();
            result.data.add(d);
        }
        if (param.region != null) result.data.sort(Comparator.comparing(d -> !d.city.contains(param.region)));
        main.post(() -> listener.onSuccess(0, result));
    }

    /** The nearest place's province and city, and the places within the radius, nearest first. */
    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        double lat = param.location.latitude, lng = param.location.longitude;
        Geo2AddressResultObject result = new Geo2AddressResultObject();
        List<Place> near = Place.byDistance(lat, lng);
        if (!near.isEmpty()) {
            result.result.ad_info.province = near.get(0).province;
            result.result.ad_info.city = near.get(0).city;
        }
        for (Place p : near) {
            if (!param.poi || p.distanceTo(lat, lng) > param.poiOptions.radius) break;
            Poi poi = new Poi();
            poi.title = p.title;
            poi.address = p.address;
            poi._distance = (float) p.distanceTo(lat, lng);
            poi.latLng = p.latLng();
            result.result.pois.add(poi);
        }
        main.post(() -> listener.onSuccess(0, result));
    }

    /** One route, straight from the start through the way points to the end. */
    public void getRoutePlan(DrivingParam param, HttpResponseListener<DrivingResultObject> listener) {
        DrivingResultObject.Route route = new DrivingResultObject.Route();
        route.polyline.add(param.from);
        route.polyline.addAll(param.wayPoints);
        route.polyline.add(param.to);
        DrivingResultObject result = new DrivingResultObject();
        result.result.routes.add(route);
        main.post(() -> listener.onSuccess(0, result));
    }
}
