// Stands in for the Tencent clustering utilities' ClusterManager: the map stand-in draws nothing,
// so no clusters are drawn and the items are not kept.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

import java.util.Collection;

public class ClusterManager<T extends ClusterItem> implements TencentMap.OnCameraChangeListener {
    public ClusterManager(Context context, TencentMap map) {
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
    }

    public void addItems(Collection<T> items) {
    }
}
