/*
 * Fragment version of the map host: init takes the map handle from the inflated layout, and each
 * lifecycle override passes the matching callback to the MapView first. Callbacks that run while
 * the view exists use requireView, while onDestroy uses the nullable view. Because the view is
 * usually gone by then, that second onDestroy call is normally skipped.
 */
package com.zenmetec.traveler.common.view

import com.zenmetec.traveler.common.R
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap

open class BaseMapFragment : BaseFragment() {

    lateinit var map: TencentMap

    override fun getLayout(): Int = R.layout.layout_base_map

    override fun init(){
        // requireView throws if this runs before the fragment view exists, so init must come after
        // view creation.
        map = requireView().findViewById<MapView>(R.id.map_view).map
    }

    override fun onResume() {
        requireView().findViewById<MapView>(R.id.map_view)?.onResume()
        super.onResume()
    }

    override fun onPause() {
        requireView().findViewById<MapView>(R.id.map_view)?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // This is where MapView.onDestroy normally takes effect, while the fragment still holds
        // its view.
        requireView().findViewById<MapView>(R.id.map_view)?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // the view is already gone after onDestroyView
        view?.findViewById<MapView>(R.id.map_view)?.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        requireView().findViewById<MapView>(R.id.map_view)?.onStart()
        super.onStart()
    }

    override fun onStop() {
        requireView().findViewById<MapView>(R.id.map_view)?.onStop()
        super.onStop()
    }
}
