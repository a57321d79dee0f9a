/*
 * Click handler that posts InfoManager.getUsedCarCity(), read at click time, on the
 * EKEY_SLIDEBAR_CITY channel.
 */
package com.zenmetec.traveler.common.view

import android.view.View
import com.zenmetec.traveler.common.manager.InfoManager
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 当前城市按钮
 */
internal object UsedCarCityClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        LiveEventBus.get<String>("EKEY_SLIDEBAR_CITY").post(InfoManager.getUsedCarCity())
    }
}
