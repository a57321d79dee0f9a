package com.zenmetec.traveler.community

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.MyLocationManager
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.zenmetec.traveler.community.qo.PublishTravelQo
import com.zenmetec.traveler.community.view.TabCommunityFragment
import com.zenmetec.traveler.mine.MineKit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** What the community tests share: their server, the 发现 tab, its lists, rows and pops. */
object CommunityKit {
    /** The default data, with a panorama on note 501 and 16 notes of operator01 about 9 km north of it. */
    fun server() {
        reset()
        TestServer.use("community-test-data.json") {
            val moments = getAsJsonArray("moments")
            moments[0].asJsonObject.addProperty("panoramaUrl", "/files/pano501.jpg")
            for (i in 1..16) moments.add(JsonParser.parseString("""{"id":"${700 + i}","username":"operator01","content":"北山营地$i",
                "location":"北山营地","latitude":30.33,"longitude":120.16,"province":"浙江省","city":"杭州市","state":2,
                "createAt":${1690000000000 + i},"attachmentDtoList":[]}"""))
        }
    }

    /** Publishes a note with a picture in Chengdu, away from the lists the tests count, as the logged-in user. */
    fun note(text: String) = CommunityApi.publishTravelNote(PublishTravelQo().apply {
        content = text; location = "宽窄巷子"; latitude = 30.67; longitude = 104.06
        attachmentQoList = arrayListOf(AttachmentDto(type = 1, url = "/files/a.png"))
    }).blockingFirst()

    /** Takes back the location settings of [locateAt] (and of other tests). */
    fun reset() = listOf("tencent.location", "traveler.ipLocation").forEach { System.clearProperty(it) }

    /** Lets the app locate: a fix at [latLng] and the permissions granted. */
    fun locateAt(latLng: String) {
        System.setProperty("tencent.location", latLng)
        System.setProperty("traveler.ipLocation", "浙江省杭州市")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        InfoManager.setRefuseLocate(false)
        MyLocationManager.isInitLocation = false
    }

    /** Runs the main looper, its clock moving on, until [condition] holds. */
    fun until(condition: () -> Boolean) = TestServer.waitUntil {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        condition()
    }

    /** Opens the 发现 tab of a new MainActivity. */
    fun tab(): TabCommunityFragment {
        val main = MineKit.main()
        main.get().findViewById<ViewGroup>(com.zenmetec.traveler.R.id.tab_navigation).getChildAt(1).performClick()
        until { main.get().supportFragmentManager.fragments.any { it is TabCommunityFragment && it.view != null } }
        return main.get().supportFragmentManager.fragments.first { it is TabCommunityFragment } as TabCommunityFragment
    }

    /** Clicks tab [i] of the 发现 tab. */
    fun select(tab: Fragment, i: Int) = tab.requireView().findViewById<ViewGroup>(R.id.tab_layout).getChildAt(i).performClick()

    /** The note list of [type] in [host], once created. */
    fun list(host: Fragment, type: TravelNotesListEnum) = list(host.childFragmentManager, type)

    fun list(fragments: FragmentManager, type: TravelNotesListEnum): Fragment {
        until { fragments.fragments.any { it.arguments?.getSerializable("type") == type && it.view != null } }
        return fragments.fragments.first { it.arguments?.getSerializable("type") == type }
    }

    /** The rows of the list in [view], laid out, once its first load is over and there are [count]. */
    fun rows(view: View, count: Int): List<View> {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        until { view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.state.let { it == null || it == RefreshState.None } }
        Thread.sleep(300) // a second request of the first load (onResume's beside the refresh) may still come back
        ShadowLooper.idleMainLooper()
        return rows(view.findViewById<RecyclerView>(R.id.recycler_view), count)
    }

    fun rows(list: RecyclerView, count: Int): List<View> {
        until { list.adapter!!.itemCount == count }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 100000)
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The rows of the pop-up list shown last, once there are [count]. */
    fun pop(count: Int, list: Int = R.id.recycler_view) =
        rows(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(list), count)

    /** The texts the empty or error state of the list in [view] shows. */
    fun state(view: View): String {
        val layout = view.findViewById<ViewGroup>(R.id.loading_layout)
        return (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<TextView>()
            .joinToString { it.text }
    }
}
