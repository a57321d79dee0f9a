/*
 * Plans a driving route from the user's current position through the destinations of a route
 * passed in the launch intent, and draws it on the map. Each location event rewrites the current
 * position and restarts the whole flow: rebuild and sort the point list, request a route from
 * Tencent search, then on success clear the map, draw the route polylines, place the position
 * marker and cluster the destination markers. The point list, the current position object and the
 * position marker are shared state reused across repeated location events.
 */
package com.zenmetec.traveler.community.view;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.zenmetec.traveler.common.event.LocateEvent;
import com.zenmetec.traveler.common.manager.InfoManager;
import com.zenmetec.traveler.common.manager.MyLocationManager;
import com.zenmetec.traveler.common.view.BaseMapActivity;
import com.zenmetec.traveler.community.R;
import com.zenmetec.traveler.community.dto.RouteDto;
import com.zenmetec.traveler.community.dto.RoutePlanDto;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jalrivio.mvvmframex.base.customview.Header;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 路线规划页
 */
public class PlanRouteActivity extends BaseMapActivity {

    /**
     * Rebuilt on every route request: index 0 is the current position, followed by the
     * destinations ordered by straight-line distance from it.
     */
    private List<LatLng> mPlanPoints = new ArrayList<>();

    /**
     * Current position; each location event mutates this same object in place, and it is also
     * inserted into mPlanPoints, so it is never replaced.
     */
    private LatLng mLatLng = new LatLng();
    /**
     * Kept so the previous position marker can be removed before a new one is drawn.
     */
    private Marker mSimpleMarker;

    private RouteDto mRouteDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be present before the first location event, because reorderPointsByDistance reads
        // its destinations.
        mRouteDto = (RouteDto) getIntent().getSerializableExtra("routeDto");

        Header header = findViewById(R.id.header);
        header.setTitle("路径规划");

        locate();
    }

    private void locate() {

        // The observer is bound to this activity's lifecycle; every delivered location, not just
        // the first, recomputes and redraws the route.
        LiveEventBus.get(LocateEvent.class).observe(this, new Observer<LocateEvent>() {
            @Override
            public void onChanged(LocateEvent locateEvent) {
                mLatLng.latitude = locateEvent.getTencentLocation().getLatitude();
                mLatLng.longitude = locateEvent.getTencentLocation().getLongitude();

                getDrivingRoute();
            }
        });

        // When the user has refused location, no request is made here, so the route appears only
        // if some LocateEvent is posted anyway.
        if (!InfoManager.isRefuseLocate()) {
            MyLocationManager.locate(mContext, "");
        }
    }

    /**
     * 驾车线路规划
     */
    private void getDrivingRoute() {
        // The current position has distance 0 and was inserted first, so the stable sort keeps it
        // at index 0; start is that position and end is the farthest destination. With 4 points
        // the waypoints are indices 1 and 2, while with 1 or 2 points max(1, size - 1) gives
        // subList(1, 1), so there are none.
        reorderPointsByDistance();

        //起始经纬度
        LatLng start = mPlanPoints.get(0);
        //终止经纬度
        LatLng end = mPlanPoints.get(mPlanPoints.size() - 1);
        //初始化请求参数对象，必填
        DrivingParam param = new DrivingParam(start, end);
        //设置起终点之间的途经点；只有当前位置时没有途经点
        param.addWayPoints(mPlanPoints.subList(1, Math.max(1, mPlanPoints.size() - 1)));

        TencentSearch tencentSearch = new TencentSearch(mContext);

        tencentSearch.getRoutePlan(param, new HttpResponseListener<DrivingResultObject>() {
            @Override
            public void onSuccess(int statusCode, DrivingResultObject object) {
                // A null result is dropped and the map is left as it was.
                if (object == null) {
                    return;
                }
                // Order matters: showDrivingRoute clears all overlays, so the position marker and
                // cluster markers must be added after it, and the camera move to the current
                // position comes after the route-fit move.
                showDrivingRoute(object);
                moveSpecificLocation();
                setCluster();
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * A new cluster manager is created for each successful route and replaces the camera change
     * listener, so only the latest destination markers are re-clustered as the camera moves.
     */
    private void setCluster() {
        //创建聚合管理类
        ClusterManager<MapMarker> clusterManager = new ClusterManager<>(mContext, map);
        //创建聚合的样式
        DefaultClusterRenderer<MapMarker> renderer = new DefaultClusterRenderer<>(mContext, map, clusterManager);
        renderer.setMinClusterSize(0);
        //设置聚合的样式
        clusterManager.setRenderer(renderer);

        //创建聚合数据
        List<MapMarker> mapMarkers = new ArrayList<>();

        // Starts at index 1 so the current position, which has its own marker, is left out of the
        // clusters.
        for (LatLng latLng : mPlanPoints.subList(1, mPlanPoints.size())) {
            mapMarkers.add(new MapMarker(latLng.getLatitude(), latLng.getLongitude()));
        }
        //将点加入到聚合管理类中
        clusterManager.addItems(mapMarkers);
        //设置地图监听
        map.setOnCameraChangeListener(clusterManager);
    }

    /**
     * 移动到特定的位置且加上类型地标
     */
    private void moveSpecificLocation(){
        // At most one position marker exists at a time; on the first call there is none to remove.
        if (mSimpleMarker != null){
            mSimpleMarker.remove();
        }
        mSimpleMarker = map.addMarker(new MarkerOptions(mLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.locate)));
        map.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
    }

    private void showDrivingRoute(DrivingResultObject driving) {
        //清除Marker
        map.clearAllOverlays();
        //显示规划路线
        if (driving.result == null || driving.result.routes == null || driving.result.routes.size() <= 0) {
            // The map is already cleared at this point, so an empty result leaves no route, and
            // the caller still adds the position marker and clusters.
            Log.i("TAG", "路线结果为空");
            return;
        }

        List<DrivingResultObject.Route> routes = driving.result.routes;
        for (DrivingResultObject.Route route : routes) {
            // Each returned route gets a green polyline of width 15, and the camera is fitted to
            // that route's polyline with padding 100; with several routes, the last fit wins.
            map.addPolyline(new PolylineOptions().addAll(route.polyline).color(mContext.getResources().getColor(R.color.green_2e8b57)).width(15));
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().include(route.polyline).build(), 100));
        }
    }

    /**
     * 按到当前位置的距离对规划点重新排序
     */
    private void reorderPointsByDistance() {
        // Clearing first keeps the list from accumulating points across repeated location events.
        mPlanPoints.clear();

        mPlanPoints.add(mLatLng);

        for (RoutePlanDto routePlanDto : mRouteDto.getRoutePlanDestinationsDtos()) {
            mPlanPoints.add(new LatLng(routePlanDto.getLatitude(), routePlanDto.getLongitude()));
        }

        //当前位置距离为0，排序后始终在第一个
        if (!mPlanPoints.isEmpty()) {
            // The comparator measures each point's distance from the current position with
            // TencentLocationUtils.distanceBetween, so the order depends only on that distance.
            for (int i = 0; i < mPlanPoints.size(); i++) {
                Collections.sort(mPlanPoints, new Comparator<LatLng>() {
                    @Override
                    public int compare(LatLng o1, LatLng o2) {
                        return Double.valueOf(TencentLocationUtils.distanceBetween(mLatLng.latitude, mLatLng.longitude, o1.latitude, o1.longitude))
                                .compareTo(Double.valueOf(TencentLocationUtils.distanceBetween(mLatLng.latitude, mLatLng.longitude, o2.latitude, o2.longitude)));
                    }
                });
            }
        }
    }

    /**
     * Cluster item wrapping one destination's coordinates; getPosition builds a fresh LatLng on
     * each call.
     */
    private static class MapMarker implements ClusterItem {
        private double mLon;
        private double mLat;

        public MapMarker(double mLat, double mLon) {
            this.mLat = mLat;
            this.mLon = mLon;
        }

        @Override
        public LatLng getPosition() {
            return new LatLng(mLat, mLon);
        }
    }
}
