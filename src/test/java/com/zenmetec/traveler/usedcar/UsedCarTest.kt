/*
 * Covers browsing, filtering and opening used cars and the owner's own lists against the data
 * UsedCarKit.server seeds before each test. Lists are read through UsedCarKit's row and rows, and
 * the private title helper takes the first line of a row's info text as the car's title. Screens
 * are built from the intent started last, so each click that opens one is followed directly by
 * start or next. The counts and titles asserted rest on that seed: 16 cheaper 成都 cars added to the
 * defaults, and traveler01's cars in different review states.
 */
package com.zenmetec.traveler.usedcar

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.rxhttp.Url
import com.jalrivio.mvvmframex.base.view.BaseWebActivity
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.view.SlideBarAddressNavigationActivity
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.usedcar.UsedCarKit.dialogClick
import com.zenmetec.traveler.usedcar.UsedCarKit.find
import com.zenmetec.traveler.usedcar.UsedCarKit.popupClick
import com.zenmetec.traveler.usedcar.UsedCarKit.row
import com.zenmetec.traveler.usedcar.UsedCarKit.rows
import com.zenmetec.traveler.usedcar.UsedCarKit.start
import com.zenmetec.traveler.usedcar.view.PublishUsedCarActivity
import com.zenmetec.traveler.usedcar.view.PublishedUsedCarTabActivity
import com.zenmetec.traveler.usedcar.view.UsedCarDetailActivity
import com.zenmetec.traveler.usedcar.view.UsedCarDetailParamsActivity
import com.zenmetec.traveler.usedcar.view.UsedCarListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UsedCarTest {
    @Before
    fun server() = UsedCarKit.server()

    /**
     * row scrolls the list to position i first, so its view holder exists before the info text is
     * read.
     */
    private fun title(root: View, i: Int) = (row(root, i).findViewById<TextView>(R.id.tv_info)).text.lines()[0]

    /** The public list pages 15 at a time; city, price sort and type filter it; rules and hotline. */
    @Test
    fun browse() {
        CcCallManager.go2UsedCarList()
        val list = start(UsedCarListActivity::class.java)
        val root = list.window.decorView
        assertEquals("二手房车", list.findViewById<Header>(R.id.header).title)
        // The first page holds 15 rows; await covers the asynchronous load.
        await { rows(root) == 15 }
        assertEquals("2020款上汽大通B型房车", title(root, 0))
        // Load more is triggered repeatedly until 18 rows show, so the second page appends the
        // rest instead of replacing the first.
        await { list.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore(); rows(root) == 18 }

        // Opens the city picker from the list and taps name in it; the list is then expected to
        // reload for that city.
        fun city(name: String) {
            list.click(R.id.tv_location)
            find(start(SlideBarAddressNavigationActivity::class.java).window.decorView, name)!!.performClick()
        }
        city("杭州")
        await { rows(root) == 1 }
        assertEquals("杭州", list.text(R.id.tv_location))
        // The chosen city is also saved through InfoManager, not only shown.
        assertEquals("杭州", InfoManager.getUsedCarCity())
        city("全国")
        // 全国 drops the city filter, so the list is back to a first page of 15.
        await { rows(root) == 15 }

        list.click(R.id.cb_price)
        popupClick("由低到高")
        // Sorted low to high, 成都房车1 comes first because the seeded 成都 cars are priced i ×
        // 1,000,000, the cheapest being 1,000,000.
        await { title(root, 0) == "成都房车1" }
        assertEquals("由低到高", list.text(R.id.cb_price))
        list.click(R.id.cb_type)
        popupClick("C型")
        // The type filter applies on top of the price sort, and only one car matches C型.
        await { rows(root) == 1 }
        assertEquals("2019款依维柯C型房车 自动挡", title(root, 0))

        list.click(R.id.iv_question)
        // The rules icon starts a web page ending in the trade-rule page; the hotline icon starts
        // a dial intent.
        assertTrue(next().getStringExtra("url")!!.endsWith("old-car-trade-rule.html"))
        list.click(R.id.iv_headset)
        assertEquals(Intent.ACTION_DIAL, next().action)
    }

    /** Without an answer from the server, the type filter says that no types are loaded. */
    @Test
    fun noTypes() {
        // Pointing the base url at this local port makes the types request fail, so the filter
        // shows its no-data toast instead of a sheet.
        Url.baseUrl = "http://127.0.0.1:9/"
        CcCallManager.go2UsedCarList()
        start(UsedCarListActivity::class.java).click(R.id.cb_type)
        assertEquals("级别分类无数据", toast())
    }

    /** A row opens the detail: pager, prices, owner, info grid, description, consult, all params. */
    @Test
    fun detail() {
        CcCallManager.go2UsedCarList()
        val root = start(UsedCarListActivity::class.java).window.decorView
        await { rows(root) > 0 }
        row(root, 0).performClick()
        val detail = start(UsedCarDetailActivity::class.java)
        await { detail.text(R.id.tv_name) == "2020款上汽大通B型房车" }
        // Only the start of the price is checked; the full text is the assertion message, shown if
        // it fails.
        assertTrue(detail.text(R.id.tv_price), detail.text(R.id.tv_price).startsWith("￥25万"))
        assertEquals("李山", detail.text(R.id.tv_owner_name))
        assertEquals("左后轮眉轻微刮痕", detail.text(R.id.tv_description))
        assertEquals(6, detail.findViewById<RecyclerView>(R.id.rv_info).adapter!!.itemCount)
        val page = detail.findViewById<QMUIViewPager>(R.id.vp_image).getChildAt(0)
        assertEquals("1/1", page.findViewById<TextView>(R.id.tv_index).text.toString())
        // Tapping the image page must start some activity; only that an intent with a component
        // was started is checked.
        page.performClick()
        assertNotNull(next().component)

        detail.click(R.id.tv_consult)
        // The consult dialog lists the number, and clicking it starts an intent whose data is tel:
        // plus that number.
        dialogClick("13800000001")
        assertEquals("tel:13800000001", next().data.toString())
        detail.click(R.id.tv_all)
        val params = start(UsedCarDetailParamsActivity::class.java).window.decorView
        // The parameter name and its value are separate text views, so each is found on its own.
        assertNotNull(find(params, "车长"))
        assertNotNull(find(params, "5.99米"))
    }

    /** 我的二手房车: published cars with their review state, drafts, edit with the form filled, delete. */
    @Test
    fun myUsedCars() {
        // traveler01 owns seeded cars in review, rejected and in draft, so the tab screen has data
        // without publishing anything.
        UsedCarKit.login("traveler01")
        CcCallManager.go2MyUsedCarTab()
        val tabs = start(PublishedUsedCarTabActivity::class.java)
        assertEquals("我的二手房车", tabs.findViewById<Header>(R.id.header).title)
        // The fragments are taken in the order the fragment manager lists them: published first,
        // drafts second.
        val (published, drafts) = tabs.supportFragmentManager.fragments.map { it.requireView() }
        await { rows(published) == 3 && rows(drafts) == 1 }
        // Keyed by title so the state checks do not depend on the order of the rows.
        val states = (0..2).associate { title(published, it) to row(published, it).findViewById<TextView>(R.id.tv_state) }
        assertEquals("正在审核中", states["审核中的房车"]!!.text)
        assertEquals("审核不通过：图片不清晰", states["未通过的房车"]!!.text)
        // A car with no review state to report hides its state view entirely.
        assertEquals(View.GONE, states["2020款上汽大通B型房车"]!!.visibility)

        // Edit on a draft reopens the publish form, which await shows filling in the draft's
        // brand.
        row(drafts, 0).findViewById<View>(R.id.tv_edit).performClick()
        val edit = start(PublishUsedCarActivity::class.java)
        await { edit.text(R.id.et_car_brand) == "依维柯" }
        // Delete asks for confirmation; after 确定 the row disappears and a toast confirms it.
        row(drafts, 0).findViewById<View>(R.id.tv_delete).performClick()
        dialogClick("确定")
        await { rows(drafts) == 0 }
        assertTrue(ShadowToast.showedToast("删除成功"))
    }
}
