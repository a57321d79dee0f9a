/*
 * Robolectric tests of the motor-home card and list screens. Each test builds real activities and
 * fragments, drives them with clicks, wheel pickers and refresh calls, and checks the texts shown
 * and the intents started. Tests that need data first pick the fake server's data with
 * TestServer.use, then poll with await until an adapter or view reflects the answer. Started
 * intents are popped one at a time from the application's queue by nextStarted and startedName, so
 * each check takes the next intent in the order the screens started them.
 */
package com.zenmetec.traveler.motorhome

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.contrarywind.view.WheelView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.view.SlideBarAddressNavigationActivity
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.zenmetec.traveler.motorhome.view.MHPageListFragment
import com.zenmetec.traveler.motorhome.view.MotorHomeDetailActivity
import com.zenmetec.traveler.motorhome.view.MotorHomeListTabActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MotorHomeListTest {
    /**
     * Pickup time 40 days ahead. The detail check compares the row's startTime extra against this
     * same value, so it must stay one field rather than be recomputed.
     */
    private val take = System.currentTimeMillis() + 40 * DAY

    /**
     * Opens the list for a city with a two-day rental from take, which is why the screen shows 2天.
     */
    private fun open(city: String) =
        start(MotorHomeListTabActivity::class.java, "city" to city, "startTime" to take, "endTime" to take + 2 * DAY)

    /**
     * Takes the i-th MHPageListFragment in fragment-manager order. Index 0 is the 全部 page, and
     * index 1 is the page reached by tapping the second tab.
     */
    private fun MotorHomeListTabActivity.page(i: Int) = supportFragmentManager.fragments
        .filterIsInstance<MHPageListFragment>()[i].requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /** The home card from CC with the located city; city picker, dates, day count (never none), list. */
    @Test
    fun homeCardSetsCityAndDatesAndOpensTheList() {
        // The card comes from the CC call manager with the located city. It gets a view only once
        // some activity hosts it.
        val fragment = CcCallManager.getMotorHomeFrag("北京市")
        // commitNow attaches the fragment synchronously, so requireView on the next line finds a
        // view instead of throwing.
        start(MotorHomeDebugActivity::class.java).supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val card = fragment.requireView()
        assertEquals("北京市", card.text(R.id.tv_city))
        // Before any date is picked, the card already counts one day.
        assertEquals("1天", card.text(R.id.tv_duration))
        card.click(R.id.tv_city)
        // The city picker's answer comes back over this LiveEventBus key, so the test posts the
        // new city itself.
        assertEquals(SlideBarAddressNavigationActivity::class.java.name, startedName())
        LiveEventBus.get("EKEY_SLIDEBAR_CITY", String::class.java).post("杭州市")
        // The post is delivered on the main looper, and idling runs the observer before the text
        // check.
        ShadowLooper.idleMainLooper()
        assertEquals("杭州市", card.text(R.id.tv_city))

        // Return two days later than offered, on the year, month and day wheels.
        card.click(R.id.tv_end_date)
        // Wheels are collected in layout order: 0 is the year, 1 the month and 2 the day.
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val wheels = picker.window!!.decorView.all(WheelView::class.java)
        val target = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 4) }
        // The year wheel counts from the current year, so its item is the target year minus this
        // year, for example 0 when the target stays in this year. The month item uses
        // Calendar.MONTH, which is zero-based, and the day item is the day of month minus one, so
        // the 5th becomes item 4.
        wheels[0].setCurrentItem(target.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR))
        wheels[1].setCurrentItem(target.get(Calendar.MONTH))
        wheels[2].setCurrentItem(target.get(Calendar.DAY_OF_MONTH) - 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        card.click(R.id.tv_select)
        // startedName already popped the picker's intent, so this is the list screen's intent.
        val list = nextStarted()!!
        assertEquals(MotorHomeListTabActivity::class.java.name, list.component!!.className)
        assertEquals("杭州市", list.getStringExtra("city"))
        // Integer division by DAY gives the whole days between the extras. For example, three days
        // apart gives 3, and the card must then read 3天.
        val days = (list.getLongExtra("endTime", 0) - list.getLongExtra("startTime", 0)) / DAY
        assertEquals("${days}天", card.text(R.id.tv_duration))
        // The return can't pass 31 December: only then are there fewer days.
        if (target.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) assertEquals(3, days)

        // A pickup on the return's day, an hour before it, moves the return a day on.
        card.click(R.id.tv_start_date)
        val start = ShadowDialog.getLatestDialog() as AlertDialog
        val columns = start.window!!.decorView.all(WheelView::class.java)
        // The pickup wheels are filled from the return time in the list intent, so the pickup
        // lands on the return's own date.
        val ret = Calendar.getInstance().apply { timeInMillis = list.getLongExtra("endTime", 0) }
        columns[0].setCurrentItem(ret.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR))
        columns[1].setCurrentItem(ret.get(Calendar.MONTH))
        columns[2].setCurrentItem(ret.get(Calendar.DAY_OF_MONTH) - 1)
        columns[3].setCurrentItem(ret.get(Calendar.HOUR_OF_DAY) - 1)
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Instead of a zero or negative span, the card falls back to one day.
        assertEquals("1天", card.text(R.id.tv_duration))
    }

    /** Dates and duration, the 全部 / 酒店 / 自运营 tabs, and a row opening the detail. */
    @Test
    fun listShowsTabsOfMotorHomesAndOpensTheDetail() {
        // Default fake data; 全国 lists every motor home in it.
        TestServer.use()
        val list = open("全国")
        assertEquals("2天", list.screen.text(R.id.tv_duration))
        assertEquals(listOf("全部", "酒店", "自运营"), list.findViewById<View>(R.id.tab_layout).texts())
        // Page 0 holds three homes in the default data.
        await { list.page(0).adapter!!.itemCount == 3 }
        val row = list.page(0).rows()[0]
        // Row texts in layout order are the name, the operator type and the daily price.
        assertEquals(listOf("上汽大通RV80 B型房车", "自运营", "680/天起"), row.texts())

        // Tapping the second tab's view moves the ViewPager to item 1, whose page then loads its
        // single 酒店 home.
        list.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(1).performClick()
        await { list.page(1).adapter!!.itemCount == 1 }
        assertEquals("酒店", list.page(1).rows()[0].text(R.id.tv_type))
        assertEquals(1, list.findViewById<ViewPager>(R.id.view_pager).currentItem)

        // The row was taken from page 0 before the switch and still opens its own home. It passes
        // the serialized MotorHomeDto and the list's startTime.
        row.performClick()
        val detail = nextStarted()!!
        assertEquals(MotorHomeDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("101", (detail.getSerializableExtra("motorHomeDto") as MotorHomeDto).id)
        assertEquals(take, detail.getLongExtra("startTime", 0))
    }

    /** 15 a page with load more for a picked city, and the empty view for a city without motor homes. */
    @Test
    fun listPagesByFifteenAndShowsTheEmptyView() {
        // Adds 15 copies of the first home with ids 91 to 915. That makes 16 in all, so the first
        // page of 15 leaves one for load more.
        TestServer.use("motorhome-16-data.json") {
            val homes = getAsJsonArray("motorhomes")
            for (i in 1..15) homes.add(homes[0].deepCopy().apply { asJsonObject.addProperty("id", "9$i") })
        }

        val list = open("北京") // as the city picker names it
        await { list.page(0).adapter!!.itemCount == 15 }
        // The SmartRefreshLayout is the recycler's grandparent. autoLoadMore is called inside the
        // poll so it is retried until the 16th row arrives.
        await { (list.page(0).parent.parent as SmartRefreshLayout).autoLoadMore(); list.page(0).adapter!!.itemCount == 16 }

        // This city has no homes in the data, so the recycler's parent shows only the empty text.
        val empty = open("拉萨市")
        await { (empty.page(0).parent as View).texts() == listOf("暂无房车") }
    }
}
