// Stands in for the Tencent clustering utilities' DefaultClusterRenderer: nothing is drawn.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering.view;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> {
    public DefaultClusterRenderer(Context context, TencentMap map, ClusterManager<T> manager) {
    }

    /**
     * Ignored; the library clusters groups at least this big.
     */
    public void setMinClusterSize(int size) {
    }
}
