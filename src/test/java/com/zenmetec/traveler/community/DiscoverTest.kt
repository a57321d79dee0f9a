/*
 * Drives the 发现 tab of MainActivity under Robolectric: its five tabs and the login prompt, the 关注
 * list with refresh and paging, the 附近 list and its range pop, and the 城市 list with its picker and
 * the home place it follows. Each test starts from CommunityKit.server(), whose data adds a
 * panorama and 16 notes by operator01 about 9 km north of note 501, and each test clears the
 * location properties afterwards. Lists are found by their type argument, and rows are read once
 * loading settles. Tests that need a new user or location open a new tab, so that the screens are
 * built with that state.
 */
package com.zenmetec.traveler.community

import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.contrarywind.interfaces.IPickerViewData
import com.contrarywind.view.WheelView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.dto.MyLocationDto
import com.zenmetec.traveler.common.event.LocateEvent
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.CommunityKit.rows
import com.zenmetec.traveler.community.CommunityKit.until
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.zenmetec.traveler.community.view.TravelNotesFragment
import com.zenmetec.traveler.mine.MineKit
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    @Before
    fun server() = CommunityKit.server()

    /**
     * Clears the location properties that locateAt sets, so they don't carry over into the next
     * test.
     */
    @After
    fun reset() = CommunityKit.reset()

    /** 发现: five tabs, 附近 first; 规划 and 路线 ask to log in; 关注 refreshes and loads more. */
    @Test
    fun discoverTab() {
        // var because the tab is opened again after logging in.
        var tab = CommunityKit.tab()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager)
        val titles = tab.requireView().findViewById<ViewGroup>(R.id.tab_layout)
        assertEquals(listOf("关注", "城市", "附近", "规划", "路线"), (0..4).map { (titles.getChildAt(it) as TextView).text.toString() })
        // Index 2 is 附近, the tab shown first.
        assertEquals(2, pager.currentItem)
        for (i in 3..4) {
            // Reset so that the latest dialog is the one this click opens.
            ShadowDialog.reset()
            CommunityKit.select(tab, i)
            assertEquals("未登录，是否去登录？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_content).text)
            // The pager stays on 附近 because logging in is refused for now.
            assertEquals(2, pager.currentItem)
        }

        val user = MineKit.newUser()
        MineKit.login(user)
        // A new tab is opened after login, so it is built for the logged-in user.
        tab = CommunityKit.tab()
        CommunityKit.select(tab, 0)
        val concern = CommunityKit.list(tab, TravelNotesListEnum.CONCERN).requireView()
        // The new user follows no one, so the list settles with no rows.
        rows(concern, 0)
        assertEquals("暂无数据", CommunityKit.state(concern))
        // Following operator01 brings in the 16 notes that server() adds.
        CommunityApi.concernSb("operator01").blockingFirst()
        val refresh = concern.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refresh.autoRefresh()
        // The first page holds 15 rows. The note with the highest createAt, 北山营地16, comes first.
        assertEquals("北山营地16", rows(concern, 15)[0].text(R.id.tv_content))
        refresh.autoLoadMore()
        // Loading more adds the 16th row, the oldest note 北山营地1, at the end.
        assertEquals("北山营地1", rows(concern, 16)[15].text(R.id.tv_content))
        CommunityKit.select(tab, 4)
        assertEquals(4, tab.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
    }

    /** 附近: the range pop sets the range and reloads; with nothing in range the list says so. */
    @Test
    fun nearby() {
        val nearby = CommunityKit.list(CommunityKit.tab(), TravelNotesListEnum.NEARBY) as TravelNotesFragment
        val view = nearby.requireView()
        // The label appears only once the default range is set.
        until { view.text(R.id.tv_locate) == "5km以内" }
        // The default 5 km range holds one note, and not the notes about 9 km away.
        assertEquals("海边的风", rows(view, 1)[0].text(R.id.tv_name))
        view.click(R.id.tv_locate)
        assertTrue(nearby.mDistancePop.isShowing)
        val ranges = CommunityKit.pop(4, R.id.rv_single_choice)
        assertEquals("500km以内", ranges[3].text(R.id.tv_apk))
        // Index 1 is the 20 km range. It takes in the notes about 9 km away and reloads the list.
        ranges[1].performClick()
        assertEquals("20km以内", view.text(R.id.tv_locate))
        assertEquals("北山营地1", rows(view, 15)[1].text(R.id.tv_content))

        // Locates the app at a fix where nothing in the data lies within range.
        CommunityKit.locateAt("18.2528,109.5119")
        // A new tab is opened so the list is built with the new location.
        val far = CommunityKit.list(CommunityKit.tab(), TravelNotesListEnum.NEARBY).requireView()
        until { CommunityKit.state(far) == "您选择的范围内没有景点，请重新选择" }
    }

    /** 城市: the picked province and city label the list and load its notes; 全部 takes the whole province. */
    @Test
    fun city() {
        val city = CommunityKit.list(CommunityKit.tab(), TravelNotesListEnum.CITY).requireView()
        until { city.text(R.id.tv_locate) == "浙江省杭州市" }
        rows(city, 15)
        fun pick(province: String, town: String) {
            lateinit var dialog: AlertDialog
            lateinit var wheels: List<WheelView>
            // Reopens the picker until its first wheel holds more than 30 items, meaning the
            // province list has loaded.
            until {
                city.click(R.id.tv_locate)
                dialog = ShadowDialog.getLatestDialog() as AlertDialog
                wheels = (dialog.window!!.decorView as ViewGroup).wheels()
                wheels[0].adapter.count > 30
            }
            for ((wheel, name) in wheels.zip(listOf(province, town)))
                // Picks the item whose shown text equals the name, using pickerViewText for
                // IPickerViewData items and toString for the others.
                wheel.performItemClick(null, (0 until wheel.adapter.count).first { "${wheel.adapter.getItem(it).let { i -> (i as? IPickerViewData)?.pickerViewText ?: i }}" == name }, 0)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        pick("北京市", "北京市")
        // 北京市 is both province and city, so the label shows it once.
        until { city.text(R.id.tv_locate) == "北京市" }
        assertEquals("八达岭房车营地", rows(city, 1)[0].text(R.id.tv_location))
        pick("云南省", "全部")
        until { city.text(R.id.tv_locate) == "云南省" }
        // until is needed because the province's notes load only after the label has changed.
        until { rows(city, 1)[0].text(R.id.tv_location) == "洱海生态廊道" }
    }

    /** With locating allowed, 城市 follows a changed home place; one without 省, such as 北京市, is both province and city. */
    @Test
    fun cityFollowsTheHomePlace() {
        CommunityKit.locateAt("30.2741,120.1551")
        val city = CommunityKit.list(CommunityKit.tab(), TravelNotesListEnum.CITY).requireView()
        // The saved home place changes first. The posted LocateEvent then lets the list pick it
        // up.
        InfoManager.saveHomeLocation(MyLocationDto("北京市", 116.4, 39.9))
        LiveEventBus.get(LocateEvent::class.java).post(LocateEvent(tag = "PKEY_CURRENT_LOCATION_REFRESH_TAG"))
        until { city.text(R.id.tv_locate) == "北京市" }
    }

    /**
     * Searches depth-first in child order, so the wheels come in layout order: province first,
     * then city.
     */
    private fun ViewGroup.wheels(): List<WheelView> = (0 until childCount).map { getChildAt(it) }
        .flatMap { if (it is WheelView) listOf(it) else if (it is ViewGroup) it.wheels() else emptyList() }
}
