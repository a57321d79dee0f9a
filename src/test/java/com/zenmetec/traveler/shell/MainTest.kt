/*
 * Opens MainActivity twice under Robolectric against the test server. The first run checks what
 * start-up loads, namely the service line, the IP-based home place and the update dialog, plus the
 * bottom tabs, where 我的 needs a login. The second run follows a saved home place and an installed
 * version equal to the offered one, and checks that the place is kept and that no new dialog
 * appears. InfoManager and ShadowDialog state carry over between the two runs, which is why the
 * end compares against the dialog left by the first.
 */
package com.zenmetec.traveler.shell

import android.app.AlertDialog
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zenmetec.traveler.R
import com.zenmetec.traveler.TestServer
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenmetec.traveler.common.dto.MyLocationDto
import com.zenmetec.traveler.common.event.LocateEvent
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.shell.ShellKit.next
import com.zenmetec.traveler.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainTest {
    /**
     * On open: the update check, the IP-based home location and the service phone; the four tabs, 我的 only once logged in.
     * Opened again: a chosen home location keeps its coordinates, and the installed version asks for no update.
     */
    @Test
    fun mainTabs() {
        // The update data is edited so the server offers versionCode 49 named 1.4.8, the name
        // quoted in the dialog title.
        TestServer.use("shell-update-data.json") {
            getAsJsonObject("app").apply { addProperty("versionCode", 49); addProperty("versionName", "1.4.8") }
        }
        // The IP-based place comes from this property; it is cleared once the home place has shown
        // it, so it cannot reach later checks.
        System.setProperty("traveler.ipLocation", "浙江省杭州市")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both the service phone and the home place must be stored in InfoManager, and the pager
        // then shows the place.
        TestServer.waitUntil { InfoManager.getServiceLine() == "400-800-1234" && InfoManager.getHomeLocation()?.detail == "浙江省杭州市" }
        TestServer.waitUntil { main.findViewById<ViewGroup>(R.id.vp_fragment).texts().contains("浙江省杭州市") }
        TestServer.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("升级到最新版本1.4.8？", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
        System.clearProperty("traveler.ipLocation")

        val nav = main.findViewById<ViewGroup>(R.id.tab_navigation)
        assertEquals(listOf("首页", "发现", "精品展示", "我的"), nav.texts())
        val pager = main.findViewById<ViewPager>(R.id.vp_fragment)
        // shown() names the fragment class at the current page; the fourth dotted segment is the
        // module package, e.g. com.zenmetec.traveler.community.X gives community.
        fun shown() = (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem).javaClass.name
        for ((tab, module) in listOf(1 to "community", 2 to "mall")) {
            nav.getChildAt(tab).performClick()
            TestServer.waitUntil { pager.currentItem == tab }
            assertEquals(module, shown().split(".")[3])
        }
        // While logged out, tapping 我的 leaves the pager on page 2 and shows the login dialog,
        // whose confirm button starts LoginActivity.
        nav.getChildAt(3).performClick()
        assertEquals(2, pager.currentItem)
        val login = ShadowDialog.getLatestDialog()
        assertEquals("未登录，是否去登录？", login.findViewById<android.widget.TextView>(R.id.tv_dialog_content).text.toString())
        login.findViewById<android.view.View>(R.id.tv_dialog_sure).performClick()
        assertEquals("com.zenmetec.traveler.mine.view.LoginActivity", next()!!.component!!.className)

        // After login, the same tap moves the pager to page 3.
        ShellKit.login()
        nav.getChildAt(3).performClick()
        TestServer.waitUntil { pager.currentItem == 3 }
        assertEquals("mine", shown().split(".")[3])

        // A chosen home place saved before the second start, and the installed versionCode set to
        // 49 so it equals the offered one.
        InfoManager.saveHomeLocation(MyLocationDto("西湖", 120.15, 30.25))
        shadowOf(RuntimeEnvironment.getApplication().packageManager).getInternalMutablePackageInfo(main.packageName).versionCode = 49
        // The latest dialog so far; assertSame at the end shows that the second start opened no
        // new one.
        val shown = ShadowDialog.getLatestDialog()
        val located = ArrayList<LocateEvent>()
        LiveEventBus.get(LocateEvent::class.java).observeForever { located += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for the refresh LocateEvent and for the version checker's HTTP client to have no
        // running calls, then drains the main looper so their results are applied before the
        // checks.
        TestServer.waitUntil { located.any { it.tag == "PKEY_CURRENT_LOCATION_REFRESH_TAG" } && AllenVersionChecker.getInstance().client.dispatcher.runningCallsCount() == 0 }
        ShadowLooper.idleMainLooper()
        // The saved latitude 30.25 survives; the IP place does not replace it.
        assertEquals(30.25, InfoManager.getHomeLocation()!!.latitude, 1e-6)
        assertSame(shown, ShadowDialog.getLatestDialog())
    }
}
