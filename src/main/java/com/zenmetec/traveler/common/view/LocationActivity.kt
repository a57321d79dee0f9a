/*
 * Shows one destination on a map and offers driving navigation to it in an external map app.
 * onCreate reads the coordinates and place name from the launching intent into latLng and
 * location. It then inflates the footer, puts a marker on the point and builds the app-choice
 * popup, and the navigate icon opens that popup. Choosing an entry builds a route deep link from
 * the same latLng and location, starts it, and dismisses the popup. onDestroy removes the marker
 * and closes the popup.
 */
package com.zenmetec.traveler.common.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.customview.BaseListPop
import com.zenmetec.traveler.common.myenum.ApkEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.tamsiree.rxkit.RxAppTool
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

class LocationActivity() : BaseMapActivity() {
    private var mSimpleMarker: Marker? = null

    private var location = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing coordinate extras fall back to 0.0, so the marker lands at 0,0 instead of
        // failing.
        latLng.longitude = intent.getDoubleExtra("longitude", 0.0)
        latLng.latitude = intent.getDoubleExtra("latitude", 0.0)

        // The location extra is required: if it is absent, the !! throws during creation.
        location = intent.getStringExtra("location")!!

        findViewById<Header>(R.id.header).setTitle("位置信息")

        initFooter()

        showLocation()

        initPop()

        // The popup is anchored to cl_location and opens at the bottom, horizontally centred.
        findViewById<ImageView>(R.id.iv_navigate).setOnClickListener {
            selectMapPop.show(
                findViewById<LinearLayout>(R.id.cl_location),
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            )
        }
    }

    private fun initFooter() {
        // The footer is attached to the activity's view tree before the lookups below, so views
        // inflated from it can be found with findViewById.
        findViewById<FrameLayout>(R.id.footer_map).addView(
            LayoutInflater.from(mContext).inflate(R.layout.layout_location_footer, null)
        )

        val tvLocation = findViewById<TextView>(R.id.tv_location)
        tvLocation.text = location

        // Placeholder listener; replaced in onCreate once the pop is ready
        findViewById<ImageView>(R.id.iv_navigate).setOnClickListener {
        }

    }

    private fun showLocation() {
        // The zoom to level 15 is animated first, then the camera jumps to latLng without
        // animation.
        val cameraUpdate = CameraUpdateFactory.zoomTo(15.0f)
        map.animateCamera(cameraUpdate)

        mSimpleMarker = map.addMarker(
            MarkerOptions(latLng).title(location)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.locate))
        )
        val update = CameraUpdateFactory.newLatLng(latLng)
        map.moveCamera(update)
    }

    private val mList = mutableListOf<ApkEnum>()
    /**
     * This is filled in onCreate and read by the marker and by each deep link, so they share the
     * same coordinates.
     */
    private val latLng = LatLng()
    private lateinit var selectMapPop: BaseListPop
    private fun initPop() {

        // Tencent is listed first even when not installed, because its click falls back to the
        // store page. Baidu and Gaode appear only when installed; with only Gaode installed the
        // list is [TENGXU, GAODE].
        mList.add(ApkEnum.TENGXU)

        if (RxAppTool.isInstallApp(mContext, ApkEnum.BAIDU.packName)) mList.add(ApkEnum.BAIDU)
        if (RxAppTool.isInstallApp(mContext, ApkEnum.GAODE.packName)) mList.add(ApkEnum.GAODE)

        selectMapPop = object : BaseListPop(mContext) {
            override fun getAdapter(): RecyclerView.Adapter<*> = object :
                BaseAdapter<ApkEnum>(mList, R.layout.item_single_choice_pop) {
                override fun onBindViewHolder(itemView: View, model: ApkEnum, position: Int) {
                    itemView.findViewById<TextView>(R.id.tv_apk).text = model.appName

                }

            }.setOnItemClickListener { view, position, model ->
                if (ApkEnum.TENGXU == model) {
                    val intent = Intent()
                    if (RxAppTool.isInstallApp(mContext, ApkEnum.TENGXU.packName)) {
                        // The place name is URI-encoded so characters such as & or spaces cannot
                        // break the query. Coordinates are sent as latitude,longitude, e.g.
                        // 22.5,114.0.
                        intent.data =
                            Uri.parse("qqmap://map/routeplan?type=drive&to=" + Uri.encode(location) + "&tocoord=" + latLng.latitude + "," + latLng.longitude + "&referer=YOUR_TENCENT_MAP_KEY")
                    } else {
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse("market://details?id=" + ApkEnum.TENGXU.packName)
                    }
                    startActivity(intent)
                }

                // The destination joins the encoded name and the coordinates with a pipe, and
                // coord_type declares them as bd09ll.
                if (ApkEnum.BAIDU == model) {
                    val intent = Intent()
                    intent.data = Uri.parse(
                        "baidumap://map/direction?destination=name:" + Uri.encode(location)
                                + "|latlng:" + latLng.latitude + "," + latLng.longitude
                                + "&coord_type=bd09ll&mode=driving&src=andr.baidu.openAPIdemo"
                    )
                    startActivity(intent)
                }

                if (ApkEnum.GAODE == model) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.data =
                        Uri.parse("amapuri://route/plan/?sourceApplication=com.zenmetec.mini&dlat=" + latLng.latitude.toString()
                            + "&dlon=" + latLng.longitude.toString() + "&dname=" + Uri.encode(location) + "&dev=1&t=0")
                    startActivity(intent)
                }
                selectMapPop.dismiss()
            }
        }
    }

    override fun onDestroy() {
        if (mSimpleMarker != null) {
            mSimpleMarker?.remove()
            mSimpleMarker = null
        }
        // A popup that is still showing is closed so it is not left on the destroyed activity's
        // window.
        if (selectMapPop.isShowing) selectMapPop.dismiss()
        super.onDestroy()
    }

}
