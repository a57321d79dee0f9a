/*
 * Builds the home tab: a four-column grid of module shortcuts, a location label, a search bar and
 * three child fragments (motor home, scenic, news). InfoManager holds the home location.
 * updateLocationData reads it into the label and mLatLng, then rebuilds the child fragments. A
 * LocateEvent with the current-location tag saves a fresh position and runs that same path.
 * Tapping the label opens the add-location screen, and its EKEY_ADD_LOCATION reply saves the
 * chosen place. mLatLng is passed on to both the search screen and the scenic fragment.
 */
package com.zenmetec.traveler.view

import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.dto.MyLocationDto
import com.zenmetec.traveler.common.dto.PoiDto
import com.zenmetec.traveler.common.event.LocateEvent
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.MyLocationManager
import com.zenmetec.traveler.myenum.ModuleEnum
import com.zenmetec.traveler.view.search.SearchActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import org.jetbrains.anko.startActivity

class TabHomeFragment : BaseFragment() {
    private lateinit var mModuleAdapter: BaseQuickAdapter<ModuleEnum, BaseViewHolder>
    private val mLatLng = LatLng()
    private var mCity = ""

    /**
     * The stored location is shown before locate() registers its observer, and a later located
     * event can then replace it.
     */
    override fun init() {
        initModuleRv()
        updateLocationData()
        locate()
        changeLocation()
        view!!.findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            // Hands the current mLatLng to SearchActivity under the key latLng, the same key
            // SearchActivity reads back as a Parcelable.
            mContext.startActivity<SearchActivity>("latLng" to mLatLng)
        }
    }

    private fun updateLocationData() {
        view!!.findViewById<TextView>(R.id.tv_locate)?.run {
            text = InfoManager.getHomeLocation()?.detail ?: ""
        }
        // With no stored home location, both coordinates fall back to 0.0.
        mLatLng.longitude = InfoManager.getHomeLocation()?.longitude ?: 0.0
        mLatLng.latitude = InfoManager.getHomeLocation()?.latitude ?: 0.0
        // Runs after mLatLng is updated, since the scenic fragment is built from it.
        setBusinessData()
    }

    private fun changeLocation() {
        view!!.findViewById<TextView>(R.id.tv_locate).setOnClickListener {
            // If locating was refused, a new locate request is started with the current-location
            // tag; its result comes back through the observer in locate().
            if (InfoManager.isRefuseLocate()) {
                MyLocationManager.locate(mContext, "PKEY_CURRENT_LOCATION_TAG")
            }
            ActivityManager.go2AddLocation(mContext, "PKEY_HOME_LOCATION_TAG")
        }
        // Only replies tagged for the home location are handled. The label and stored location
        // change here, but mLatLng and the child fragments keep their values until
        // updateLocationData runs again.
        LiveEventBus.get("EKEY_ADD_LOCATION", PoiDto::class.java).observe(this, Observer { event ->
            if ("PKEY_HOME_LOCATION_TAG" == event.tag) {
                InfoManager.saveHomeLocation(MyLocationDto(event.name, event.longitude, event.latitude))
                view!!.findViewById<TextView>(R.id.tv_locate).text = event.name
            }
        })
    }

    private fun locate() {
        // Sticky observing also delivers the last LocateEvent posted before this fragment
        // registered.
        LiveEventBus.get(LocateEvent::class.java).observeSticky(this, Observer { event ->
            if ("PKEY_CURRENT_LOCATION_TAG" == event.tag) {
                val tencentLocation = event.tencentLocation!!
                Log.e("LOCATION_TAG", tencentLocation.city)
                // mCity is set only here, so the motor home fragment gets the city of the latest
                // located event.
                mCity = tencentLocation.city
                // The name of the first POI becomes the label text.
                val detail = tencentLocation.poiList[0].name
                val longitude = tencentLocation.longitude
                val latitude = tencentLocation.latitude
                InfoManager.saveHomeLocation(MyLocationDto(detail, longitude, latitude))
                updateLocationData()
            } else if ("PKEY_CURRENT_LOCATION_REFRESH_TAG" == event.tag) {
                updateLocationData()
            }
        })
    }

    private fun initModuleRv() {
        // One grid item per ModuleEnum constant, in declaration order.
        mModuleAdapter = object : BaseQuickAdapter<ModuleEnum, BaseViewHolder>(R.layout.item_module, ModuleEnum.values().toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: ModuleEnum) {
                holder.itemView.run {
                    findViewById<TextView>(R.id.tv_name).text = item.text
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(item.icon)
                }
                // The listener is set again at each bind, so a recycled holder opens the module of
                // the item it now shows.
                holder.itemView.setOnClickListener {
                    item.go2Module(mContext)
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_module).layoutManager = GridLayoutManager(mContext, 4)
        view!!.findViewById<RecyclerView>(R.id.rv_module).adapter = mModuleAdapter
    }

    private fun setBusinessData() {
        // Each replace drops the previous child in that container, so every call swaps in fresh
        // fragments built from the current mCity and mLatLng.
        childFragmentManager.beginTransaction().replace(R.id.motorhome_frag, CcCallManager.getMotorHomeFrag(mCity)).commit()
        childFragmentManager.beginTransaction().replace(R.id.scenic_frag, CcCallManager.getScenicFrag(mLatLng)).commit()
        childFragmentManager.beginTransaction().replace(R.id.news_frag, CcCallManager.getNewsFrag()).commit()
    }

    override fun getLayout() = R.layout.fragment_home
}
