/*
 * Hosts a Tencent map under a visible header, keeps the map handle in `map` for subclasses, and
 * passes each activity lifecycle callback to the MapView before the superclass runs its own. `map`
 * is a lateinit field that is filled only in init, so reading it before init has run throws.
 */
package com.zenmetec.traveler.common.view

import android.view.View

import com.zenmetec.traveler.common.R
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap

open class BaseMapActivity : BaseActivity() {

    lateinit var map: TencentMap

    override fun getLayout(): Int = R.layout.layout_base_map

    override fun init(){
        findViewById<Header>(R.id.header).visibility = View.VISIBLE
        map = findViewById<MapView>(R.id.map_view).map
        // Zoom 15 is animated in as the starting camera, and subclasses can move the camera after
        // calling this.
        map.animateCamera(CameraUpdateFactory.zoomTo(15f))
    }

    override fun onStart() {
        // Every lifecycle override looks the MapView up again by id instead of keeping a
        // reference, and the SDK callback always runs before the superclass call.
        findViewById<MapView>(R.id.map_view).onStart()
        super.onStart()
    }

    override fun onResume() {
        findViewById<MapView>(R.id.map_view).onResume()
        super.onResume()
    }

    override fun onPause() {
        findViewById<MapView>(R.id.map_view).onPause()
        super.onPause()
    }

    override fun onStop() {
        findViewById<MapView>(R.id.map_view).onStop()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.map_view).onDestroy()
        super.onDestroy()
    }
}
