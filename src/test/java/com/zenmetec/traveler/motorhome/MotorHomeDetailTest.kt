/*
 * Tests MotorHomeDetailActivity and the screens it links to under Robolectric against TestServer's
 * default data. Each screen is started with its extras through the package's start helper, and the
 * text checks read its rendered views. The first test changes dates in the calendar popup and
 * follows the submit path through its refusals: not logged in, then rules not accepted. It then
 * checks the order the server saved against the PrepayOrderActivity intent. The others check the
 * detail's links and that screens no test reaches by clicks open with the extras they read.
 */
package com.zenmetec.traveler.motorhome

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.haibin.calendarview.CalendarView
import com.jalrivio.mvvmframex.base.customview.Header
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.CreateOrderDto
import com.zenmetec.traveler.motorhome.view.CustomerOrderTabActivity
import com.zenmetec.traveler.motorhome.view.DetailParamsActivity
import com.zenmetec.traveler.motorhome.view.MHListActivity
import com.zenmetec.traveler.motorhome.view.MotorHomeDetailActivity
import com.zenmetec.traveler.motorhome.view.MotorHomeRuleTabActivity
import com.zenmetec.traveler.motorhome.view.OperatorOrderTabActivity
import com.zenmetec.traveler.motorhome.view.OrderFeeActivity
import com.zenmetec.traveler.motorhome.view.PrepayOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MotorHomeDetailTest {

    /** Detail, dates changed in the calendar with the price recomputed, and 提交订单. */
    @Test
    fun detailRecomputesThePriceAndSubmitsAnOrder() {
        TestServer.use()
        // The take time is three days ahead and the end one DAY later, a one-day rental priced at
        // 680.
        val take = System.currentTimeMillis() + 3 * DAY
        val detail = start(MotorHomeDetailActivity::class.java, "motorHomeDto" to motorHome("101"), "startTime" to take, "endTime" to take + DAY)
        val screen = detail.screen
        assertEquals("上汽大通RV80 B型房车", screen.text(R.id.tv_name))
        assertEquals(1, detail.findViewById<ViewPager>(R.id.vp_image).adapter!!.count)
        assertEquals(listOf("冰箱", "空调", "淋浴"), screen.findViewById<View>(R.id.flow_live).texts())
        // The other-prices field lists four fees, one per line.
        assertEquals("¥5000.0元\n¥2000.0元\n¥80.0元\n¥100.0元", screen.text(R.id.tv_other_price))
        assertTrue(screen.text(R.id.tv_total).endsWith("¥680.0元"))

        screen.click(R.id.tv_change)
        // Tapping 50 and then 52 in the calendar and confirming gives 2天, and the total doubles
        // from 680 to 1360.
        latestPopup().apply { findViewById<CalendarView>(R.id.calendar_view).apply { tap(50); tap(52) } }.click(R.id.tv_ok)
        assertEquals("2天", screen.text(R.id.tv_duration))
        assertTrue(screen.text(R.id.tv_total).endsWith("¥1360.0元"))

        screen.click(R.id.tv_submit)
        // Submitting while logged out asks to log in first.
        assertEquals("未登录，是否去登录？", ShadowDialog.getLatestDialog().window!!.decorView.text(R.id.tv_dialog_content))
        login("traveler01")
        screen.click(R.id.tv_submit)
        // Once logged in, submitting with the rules unchecked is refused until cb_protocol is
        // checked.
        assertEquals("提交订单前请先阅读并同意预定规则和退订规则", ShadowToast.getTextOfLatestToast())
        detail.findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
        screen.click(R.id.tv_submit)
        val prepay = awaitStarted()
        assertEquals(PrepayOrderActivity::class.java.name, prepay.component!!.className)
        val order = MotorHomeApi.getOrderDetail((prepay.getSerializableExtra("createOrderDto") as CreateOrderDto).rentOrderId).blockingFirst()
        // The saved order has 2 days and amount 136000: the 1360 total times 100, in fen.
        assertEquals(listOf(2, 136000), listOf(order.days, order.amount))
        // The prepay screen's startTime extra must equal the order's take time on the server.
        assertEquals(order.takeTime, prepay.getLongExtra("startTime", 0))

        // The same dates again: the server refuses, the screen says why.
        screen.click(R.id.tv_submit)
        // The refusal arrives asynchronously, so the toast is awaited.
        await { ShadowToast.getTextOfLatestToast() == "该时段房车已被预订" }
    }

    /** The detail's links: all parameters, rules and 客服. */
    @Test
    fun detailOpensParametersRulesAndService() {
        TestServer.use()
        val mh = motorHome("101")
        val screen = start(MotorHomeDetailActivity::class.java, "motorHomeDto" to mh).screen
        screen.click(R.id.tv_all)
        val params = start(DetailParamsActivity::class.java, nextStarted()).screen.texts()
        // The parameters screen shows the title, 基本参数 and 车长 5.99米, but no 起居配置 heading.
        assertTrue(params.containsAll(listOf(mh.title, "基本参数", "车长", "5.99米")))
        assertFalse(params.contains("起居配置"))
        screen.click(R.id.tv_pick_rule)
        assertEquals(MotorHomeRuleTabActivity::class.java.name, startedName())
        screen.click(R.id.tv_service)
        // 客服 starts an intent whose data is the tel: URI of the service number.
        assertEquals("tel:13800000003", nextStarted()!!.data.toString())
    }

    /** The screens nothing starts yet open with the extras they read. */
    @Test
    fun unreachedScreensOpen() {
        TestServer.use()
        login("traveler01")
        // MHListActivity is started with a latLng extra; it titles itself 房车推荐 and loads three
        // motor homes.
        val recommended = start(MHListActivity::class.java, "latLng" to LatLng(39.9, 116.4))
        assertEquals("房车推荐", recommended.findViewById<Header>(R.id.header).title)
        await { recommended.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 3 }
        for ((screen, title) in listOf(CustomerOrderTabActivity::class.java to "租车订单", OperatorOrderTabActivity::class.java to "运营订单")) {
            // Both order tab screens show their title and the tabs 租车中, 待使用 and 退款.
            assertTrue(start(screen).screen.texts().containsAll(listOf(title, "租车中", "待使用", "退款")))
        }
        // OrderFeeActivity is only started with an order id; no view is checked.
        start(OrderFeeActivity::class.java, "mOrderId" to "1")
        assertTrue(start(MotorHomeRuleTabActivity::class.java).screen.isShown)
        assertTrue(start(MotorHomeDebugActivity::class.java).screen.isShown)
    }
}
