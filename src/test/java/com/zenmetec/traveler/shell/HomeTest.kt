package com.zenmetec.traveler.shell

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.R
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.shell.ShellKit.next
import com.zenmetec.traveler.view.MainActivity
import com.zenmetec.traveler.view.TabHomeFragment
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The home tab: its place (the IP's, then the located one on return to the foreground) with the
     * sections for it, the search bar, and the module grid, logged out and in, with the QR scan's
     * result routed by the main screen.
     */
    @Test
    fun home() {
        TestServer.use()
        System.setProperty("traveler.ipLocation", "浙江省杭州市")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val home = main.supportFragmentManager.fragments.first { it is TabHomeFragment }.requireView()
        TestServer.waitUntil { home.text(R.id.tv_locate) == "浙江省杭州市" }
        System.clearProperty("traveler.ipLocation")

        // Back in the foreground with locating allowed, the home place is the nearest one.
        ShellKit.allowLocation()
        controller.pause().stop().restart().start().resume()
        TestServer.waitUntil { home.text(R.id.tv_locate) == "湖滨步行街" }
        assertEquals(30.2741, InfoManager.getHomeLocation()!!.latitude, 1e-4)
        fun section(id: Int): Fragment = main.supportFragmentManager.fragments.first { it is TabHomeFragment }.childFragmentManager.findFragmentById(id)!!
        TestServer.waitUntil { section(R.id.motorhome_frag).view?.texts()?.contains("杭州市") == true }
        TestServer.waitUntil { listOf(R.id.scenic_frag, R.id.news_frag).all { id -> section(id).view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.itemCount ?: 0 > 0 } }
        assertEquals(listOf("scenic", "news"), listOf(R.id.scenic_frag, R.id.news_frag).map { section(it).javaClass.name.split(".")[3] })

        home.findViewById<View>(R.id.ll_search).performClick()
        val search = next()!!
        assertEquals("com.zenmetec.traveler.view.search.SearchActivity", search.component!!.className)
        assertEquals(30.2741, search.getParcelableExtra<LatLng>("latLng")!!.latitude, 1e-4)

        // The module grid: the login-gated ones ask to log in, the others open their screens.
        val grid = home.findViewById<RecyclerView>(R.id.rv_module)
        assertEquals(listOf("租车订单", "合伙招募", "账户充值", "客服电话", "VR相机", "VR相册", "二手房车"), grid.texts())
        val open = mapOf("合伙招募" to "view.PartnerActivity", "二手房车" to "usedcar.view.UsedCarListActivity")
        for (name in grid.texts()) {
            ShadowDialog.reset()
            grid.row(name).performClick()
            when (name) {
                in open -> assertEquals("com.zenmetec.traveler." + open[name], next()!!.component!!.className)
                "客服电话" -> assertEquals("tel:400-800-1234", next()!!.data.toString())
                else -> assertEquals("未登录，是否去登录？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_content).text.toString())
            }
        }
        ShellKit.login()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val gated = listOf("租车订单" to "motorhome.view.OrderListTabActivity", "账户充值" to "mine.view.MemberRechargeActivity",
            "VR相机" to "com.yzq.zxinglibrary.android.CaptureActivity", "VR相册" to "vr.view.MyAlbumActivity")
        for ((name, screen) in gated) {
            grid.row(name).performClick()
            assertTrue(screen, next()!!.component!!.className.endsWith(screen))
            // The main screen routes a scanned camera code to the VR camera.
            if (name == "VR相机") scanned(main, "vr.view.VRInstructionActivity")
        }
        // and a scanned cleaning code (the cleaner's scan) to the cleaning control.
        ActivityManager.go2ScanCode(main, ActivityManager.RC_CLEAN)
        next()
        scanned(main, "motorhome.view.CleanControlActivity")
    }

    private fun scanned(main: MainActivity, screen: String) {
        shadowOf(main).receiveResult(Intent(main, CaptureActivity::class.java), Activity.RESULT_OK, Intent().putExtra("codedContent", "VR-CAM-001"))
        assertEquals("com.zenmetec.traveler.$screen", next()!!.component!!.className)
    }
}
