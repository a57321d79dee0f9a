/*
 * Shows the recommended motorhome list for a location taken from the intent's "latLng" extra. A
 * default LatLng is used when the extra is absent.
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zenmetec.traveler.common.view.SingleFragmentActivity
import com.zenmetec.traveler.motorhome.R
import com.jalrivio.mvvmframex.base.customview.Header
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class MHListActivity : SingleFragmentActivity() {
    private var mLatLng = LatLng()
    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.getParcelableExtra<LatLng>("latLng")?.let {
            mLatLng = it
        }
        // The extra is read before super.onCreate, so any getFragment call made from the base
        // onCreate already sees the passed location.
        super.onCreate(savedInstanceState)
        findViewById<Header>(R.id.header).setTitle("房车推荐")
    }
    override fun getFragment(): Fragment {
        // An empty first argument is passed together with the stored location.
        return MHPageListFragment.newInstance("", mLatLng)
    }
}
