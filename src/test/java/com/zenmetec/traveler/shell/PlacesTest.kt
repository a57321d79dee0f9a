/*
 * Tests the place screens: changing the home place on AddLocationActivity from MainActivity, the
 * city picker that posts cities on the EKEY_SLIDEBAR_CITY bus key, and LocationActivity's
 * navigation choices. The home-place test runs the same path twice, first with locating refused
 * and then after ShellKit.allowLocation and a full background-and-back cycle of the main screen.
 * Rows are found by their text, and results are read back from InfoManager, the home tab and the
 * bus.
 */
package com.zenmetec.traveler.shell

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenmetec.traveler.R
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.view.AddLocationActivity
import com.zenmetec.traveler.common.view.LocationActivity
import com.zenmetec.traveler.common.view.SlideBarAddressNavigationActivity
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.shell.ShellKit.next
import com.zenmetec.traveler.shell.ShellKit.open
import com.zenmetec.traveler.view.MainActivity
import com.zenmetec.traveler.view.TabHomeFragment
import com.tencent.tencentmap.mapsdk.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * All three tests run on a fixed 360 by 640 dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PlacesTest {
    /** The home place changed on AddLocationActivity: 完成 needs a pick; nearby places, keyword suggestions and a tap on the map give them. */
    @Test
    fun changeHomePlace() {
        TestServer.use()
        // The controller is kept so the main screen can later be sent to the background and
        // brought back.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val home = main.supportFragmentManager.fragments.first { it is TabHomeFragment }.requireView()
        home.findViewById<View>(R.id.tv_locate).performClick()
        // This first AddLocationActivity is driven through its controller so it can be closed
        // through its lifecycle once the refused part is done.
        val first = ShellKit.controller<AddLocationActivity>(next()!!)
        var add = first.get()
        assertEquals(listOf("添加位置", "完成"), add.findViewById<View>(R.id.header).texts())
        // 完成 with nothing picked only shows a toast.
        add.findViewById<View>(R.id.tv_header_right).performClick()
        assertEquals("请选择位置", toast())
        add.findViewById<EditText>(R.id.et_search).setText("灵隐") // locating refused: the prompt leads to the settings
        // Typing brings up the permission prompt; its confirm button opens the app's system
        // details settings.
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("未开启定位权限,无法使用该功能", prompt.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        prompt.findViewById<View>(R.id.tv_dialog_sure).performClick()
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next()!!.action)
        // The refused screen is closed before a second one is opened.
        first.pause().stop().destroy()

        // Back in the foreground with locating allowed, the screen lists the places around.
        ShellKit.allowLocation()
        controller.pause().stop().restart().start().resume()
        home.findViewById<View>(R.id.tv_locate).performClick()
        // The second screen is opened from the intent the tap started; names() reads tv_name from
        // the rows currently laid out.
        add = open(next()!!)
        val list = add.findViewById<RecyclerView>(R.id.rv_location)
        fun names() = (0 until list.childCount).map { list.getChildAt(it).text(R.id.tv_name) }
        TestServer.waitUntil { names().firstOrNull() == "湖滨步行街" }
        // The nearest place starts out checked.
        assertEquals(View.VISIBLE, list.row("湖滨步行街").findViewById<View>(R.id.iv_checked).visibility)
        // A keyword narrows the list to one suggestion, and clearing it brings back more than one
        // row.
        add.findViewById<EditText>(R.id.et_search).setText("灵隐")
        TestServer.waitUntil { names() == listOf("灵隐寺") }
        add.findViewById<EditText>(R.id.et_search).setText("")
        TestServer.waitUntil { names().size > 1 }
        // Picking another row moves the check away from the first; the looper is drained so the
        // change is applied.
        list.row("西湖风景名胜区").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, list.row("湖滨步行街").findViewById<View>(R.id.iv_checked).visibility)
        add.findViewById<MapView>(R.id.map_view).performClick() // at the picked place: the places around it
        // The list reloads around the pick, which now comes first and stays checked.
        TestServer.waitUntil { names().firstOrNull() == "西湖风景名胜区" && list.row("西湖风景名胜区").findViewById<View>(R.id.iv_checked).isShown }
        // 完成 with a pick finishes the screen, and both the home tab and InfoManager then show the
        // new name.
        add.findViewById<View>(R.id.tv_header_right).performClick()
        assertTrue(add.isFinishing)
        TestServer.waitUntil { home.text(R.id.tv_locate) == "西湖风景名胜区" }
        assertEquals("西湖风景名胜区", InfoManager.getHomeLocation()!!.detail)
    }

    /** The city picker: current and located city, hot cities and the A–Z list, each sending its city. */
    @Test
    fun cityPicker() {
        // Locating is allowed and not marked refused, so the picker can show a located city.
        ShellKit.allowLocation()
        InfoManager.setRefuseLocate(false)
        val sent = ArrayList<String>()
        // Every city the picker sends is collected in order.
        LiveEventBus.get("EKEY_SLIDEBAR_CITY", String::class.java).observeForever(Observer { sent += it })
        var picker = Robolectric.buildActivity(SlideBarAddressNavigationActivity::class.java).setup().get()
        TestServer.waitUntil { picker.text(R.id.tv_location) == "定位城市：杭州市" }
        assertEquals("当前城市：杭州市", picker.text(R.id.tv_current))
        // The current row and the located row each send 杭州市, the first two entries expected below.
        picker.findViewById<View>(R.id.tv_current).performClick()
        picker.findViewById<View>(R.id.tv_location).performClick()
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
        TestServer.waitUntil { list.texts().take(2) == listOf("A", "澳门") }
        // Tapping S in the side bar scrolls the list so that an S header comes first.
        picker.findViewById<ViewGroup>(R.id.side_view).row("S").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("S", list.texts().first())
        list.row("上海").performClick()
        ShadowLooper.idleMainLooper()
        // Three sends in order; picking from the list also finishes the picker.
        assertEquals(listOf("杭州市", "杭州市", "上海"), sent)
        assertTrue(picker.isFinishing)

        // A letter tapped before the city list is built has nothing to scroll to.
        Robolectric.buildActivity(SlideBarAddressNavigationActivity::class.java).create().get()
            .findViewById<ViewGroup>(R.id.side_view).getChildAt(18).performClick() // S
        // A fresh picker: a hot city chosen from float_layout is sent too and finishes the screen.
        picker = Robolectric.buildActivity(SlideBarAddressNavigationActivity::class.java).setup().get()
        picker.findViewById<ViewGroup>(R.id.float_layout).row("深圳").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("深圳", sent.last())
        assertTrue(picker.isFinishing)
    }

    /** Navigation to an address: the place on the map, and the map apps to drive there with. */
    @Test
    fun navigate() {
        // PartnerActivity serves only as the starting context for the call.
        val host = Robolectric.buildActivity(com.zenmetec.traveler.view.PartnerActivity::class.java).setup().get()
        // Longitude comes first, then latitude, then the label; the marker below must sit at
        // latitude 30.2431.
        ActivityManager.go2NavigateLocation(host, 120.1507, 30.2431, "西湖风景名胜区")
        val location = open<LocationActivity>(next()!!)
        assertEquals(listOf("位置信息"), location.findViewById<View>(R.id.header).texts())
        assertEquals("西湖风景名胜区", location.text(R.id.tv_location))
        assertEquals(30.2431, location.findViewById<MapView>(R.id.map_view).map.markers.single().options.position.latitude, 1e-6)
        // The navigate icon opens a popup window listing map apps; the looper is drained before
        // its rows are read.
        location.findViewById<View>(R.id.iv_navigate).performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val apps = pop.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("腾讯地图"), apps.texts()) // the others only when installed
        // With that app not installed, its row starts a market link for it and the popup closes.
        apps.row("腾讯地图").performClick()
        assertEquals("market://details?id=com.tencent.map", next()!!.data.toString())
        assertFalse(pop.isShowing)
    }
}
