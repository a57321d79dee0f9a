// Stands in for the Tencent clustering utilities' ClusterManager: keeps the items; the map stand-in
// draws nothing, so no clusters are drawn.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements TencentMap.OnCameraChangeListener {
    public final List<T> items = new ArrayList<>();

    public ClusterManager(Context context, TencentMap map) {
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }
}
