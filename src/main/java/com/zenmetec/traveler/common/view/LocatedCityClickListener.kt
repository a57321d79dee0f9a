/*
 * Click handler that posts the city of the location captured at construction on the
 * EKEY_SLIDEBAR_CITY bus channel.
 */
package com.zenmetec.traveler.common.view

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.map.geolocation.TencentLocation

/**
 * 定位城市按钮
 */
internal class LocatedCityClickListener(private val location: TencentLocation) : View.OnClickListener {

    override fun onClick(v: View?) {
        LiveEventBus.get<String>("EKEY_SLIDEBAR_CITY").post(location.city)
    }
}
