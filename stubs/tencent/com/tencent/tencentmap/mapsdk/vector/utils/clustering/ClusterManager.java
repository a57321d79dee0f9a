// Stands in for the Tencent clustering utilities' ClusterManager: draws no clusters, but puts each
// item on the map as a marker at its position.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

import java.util.Collection;

public class ClusterManager<T extends ClusterItem> implements TencentMap.OnCameraChangeListener {
    private final TencentMap map;

    public ClusterManager(Context context, TencentMap map) {
        this.map = map;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
    }

    public void addItems(Collection<T> items) {
        for (T item : items) {
            map.addMarker(new MarkerOptions(item.getPosition()));
        }
    }
}
