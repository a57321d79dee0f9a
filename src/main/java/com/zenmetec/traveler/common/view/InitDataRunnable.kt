package com.zenmetec.traveler.common.view

import com.google.gson.Gson
import com.tamsiree.rxui.model.ModelContactCity
import com.zenmetec.traveler.common.util.AssetsUtil

/**
 * Builds the A–Z city list from assets/cities.json (name and pinyin of each city), sorted by
 * pinyin with a letter header (type 1) before each letter, and hands it to the screen's main
 * thread.
 */
internal class InitDataRunnable(private val activity: SlideBarAddressNavigationActivity) : Runnable {

    override fun run() {
        val cities: List<ModelContactCity> =
            Gson().fromJson<ArrayList<ModelContactCity>>(AssetsUtil().getJson(activity, "cities.json"), CityListType().type)
                .sortedBy { it.pys }
        val list = ArrayList<ModelContactCity>()
        var lastLetter: String? = null
        for (city in cities) {
            val letter = city.pys.substring(0, 1).uppercase()
            if (letter != lastLetter) {
                list.add(ModelContactCity(letter, letter.lowercase(), 1))
                lastLetter = letter
            }
            list.add(city)
        }
        activity.runOnUiThread(SlideBarAddressNavigationActivity.CitySlideBarAdapterSetter(activity, list))
    }
}
