/*
 * Robolectric tests of the rent-order flow: prepay and checkstand, the order list tabs, the order
 * detail with its countdown, date change, cancel, delete, refund application and the fee screen.
 * Each test picks fake-server data, logs a user in, and creates (and sometimes pays) orders
 * through the kit's API helpers before starting screens with extras. Answers arrive
 * asynchronously, so the tests wait with await for a state or text before acting. Dialogs are
 * confirmed through sure, and started intents are popped in order with nextStarted or startedName.
 * The balance-server tests each log in a different payer, so each works only with its own orders.
 */
package com.zenmetec.traveler.motorhome

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.haibin.calendarview.CalendarView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.order.event.WXPayEvent
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.MotorHomeOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.myenum.OrderStateEnum
import com.zenmetec.traveler.motorhome.view.OrderDetailActivity
import com.zenmetec.traveler.motorhome.view.OrderFeeActivity
import com.zenmetec.traveler.motorhome.view.OrderListFragment
import com.zenmetec.traveler.motorhome.view.OrderListTabActivity
import com.zenmetec.traveler.motorhome.view.PaySuccessActivity
import com.zenmetec.traveler.motorhome.view.PrepayOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * The first OrderListFragment is the 全部 tab's page, and its recycler is the one checked.
     */
    private fun OrderListTabActivity.list() = supportFragmentManager.fragments
        .filterIsInstance<OrderListFragment>()[0].requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Returns null while the list has no rows, so await can poll before the first answer.
     */
    private fun RecyclerView.state() = rows().firstOrNull()?.text(R.id.tv_state)

    /**
     * Opens the detail for an order id and returns its decor view so its texts can be read.
     */
    private fun detail(rentOrderId: String) = start(OrderDetailActivity::class.java, "rentOrderId" to rentOrderId).screen

    /** Waits for a dialog, answers it with its sure button and gives its view. */
    private fun sure(): View {
        // A dialog may only appear after a request answers. The helper waits for it, taps the sure
        // button, and returns the dialog's view so callers can still read its texts.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView.also { it.click(R.id.tv_dialog_sure) }
    }

    /** Prepay, the checkstand with the rent order, WeChat (which answers unpaid here), its success result; cents are kept. */
    @Test
    fun prepayPaysTheRentOrderAndShowsSuccess() {
        TestServer.use()
        loginNewUser()
        val take = System.currentTimeMillis() + 30 * DAY
        // A one-day rent order for home 102, 30 days ahead, for a new user.
        val order = createOrder("102", take, take + DAY)
        val prepay = start(PrepayOrderActivity::class.java, "startTime" to take, "endTime" to take + DAY,
            "motorHomeDto" to motorHome("102"), "createOrderDto" to order).screen
        assertEquals(listOf("¥980.0", "1天"), listOf(prepay.text(R.id.tv_price), prepay.text(R.id.tv_duration)))
        prepay.click(R.id.tv_pay)
        val payIntent = nextStarted()!!
        val qo = payIntent.getSerializableExtra("mBaseOrderQo") as BaseOrderQo
        // The total is in cents: ¥980.0 becomes 98000.
        assertEquals(listOf(OrderTypeEnum.RENT_CAR, 98000), listOf(qo.orderType, qo.totalPrice))
        val pay = start(PayActivity::class.java, payIntent)
        // The checkstand offers exactly one payment row, and single() fails if there are more.
        assertEquals("微信支付", pay.findViewById<RecyclerView>(R.id.recycler_view).rows().single().text(R.id.tv_type))
        // Clearing the log ensures only lines written after this tap are searched.
        ShadowLog.clear()
        pay.screen.click(R.id.tv_pay)
        // The WeChat SDK call is detected by its log tag, since no real payment can complete.
        await { ShadowLog.getLogs().any { it.tag.startsWith("MicroMsg") } }
        assertEquals(1, MotorHomeApi.getOrderDetail(order.rentOrderId).blockingFirst().state) // WeChat can't pay here

        // WeChat's answer, as WXPayEntryActivity posts it.
        LiveEventBus.get(WXPayEvent::class.java).post(WXPayEvent(0))
        ShadowLooper.idleMainLooper()
        val done = start(PaySuccessActivity::class.java, nextStarted()).screen
        assertEquals("¥980.0", done.text(R.id.tv_price))
        done.click(R.id.tv_check)
        // The check button starts two screens. Their order is not asserted, so they are compared
        // as a set.
        assertEquals(setOf("com.zenmetec.traveler.view.MainActivity", OrderListTabActivity::class.java.name), setOf(startedName(), startedName()))

        // Price is in cents and taken as is, so 1999 stays 1999 rather than being rounded to whole
        // yuan.
        start(PrepayOrderActivity::class.java, "startTime" to take, "endTime" to take + DAY,
            "motorHomeDto" to motorHome("102").apply { price = 1999 }, "createOrderDto" to order).screen.click(R.id.tv_pay)
        assertEquals(1999, (nextStarted()!!.getSerializableExtra("mBaseOrderQo") as BaseOrderQo).totalPrice)
    }

    /** An unpaid order in the tabs and its detail (countdown, ending with the screen; pay), cancelled, then deleted. */
    @Test
    fun unpaidOrderPaysCancelsAndDeletes() {
        TestServer.use()
        loginNewUser()
        // A one-day unpaid order 60 days ahead.
        val order = createOrder("103", System.currentTimeMillis() + 60 * DAY, System.currentTimeMillis() + 61 * DAY)
        val orders = start(OrderListTabActivity::class.java)
        assertEquals(listOf("全部", "待付款", "待使用", "已完成", "退款"), orders.findViewById<View>(R.id.tab_layout).texts())
        val all = orders.list()
        await { all.state() == "待付款" }
        // Skips the row's first two texts. The rest are the name, the paid amount and the three
        // buttons in layout order.
        assertEquals(listOf("大理洱海营地拖挂房车", "实付款：450.0", "客服", "取消订单", "去支付"), all.rows()[0].texts().drop(2))
        all.rows()[0].click(R.id.tv_pay)
        assertEquals(PayActivity::class.java.name, startedName())

        val screen = detail(order.rentOrderId)
        // The countdown shows 14 or 15 minutes with two-digit seconds, which proves it started
        // ticking.
        await { screen.text(R.id.tv_rest_time).matches(Regex("1[45]分\\d\\d秒")) }
        assertEquals("待付款", screen.text(R.id.tv_state))
        screen.click(R.id.tv_pay)
        assertEquals(PayActivity::class.java.name, startedName())
        // The controller is kept so the second detail's lifecycle can be driven to destroy.
        val left = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("rentOrderId", order.rentOrderId)).setup()
        val rest = left.get().findViewById<TextView>(R.id.tv_rest_time)
        await { rest.text.matches(Regex("1[45]分\\d\\d秒")) }
        // After destroy, the sleep plus idle runs anything already queued. The text recorded then
        // must not change after a further 1.5 s, which proves the countdown ended with the screen.
        left.pause().stop().destroy()
        Thread.sleep(100)
        ShadowLooper.idleMainLooper()
        val atExit = rest.text.toString()
        Thread.sleep(1500)
        ShadowLooper.idleMainLooper()
        assertEquals(atExit, rest.text.toString())

        // As a paid order's cancel in this list leaves them; the unpaid cancel sends neither.
        val fragment = orders.supportFragmentManager.fragments.filterIsInstance<OrderListFragment>()[0]
        // These preset values must read "" and 0 after the unpaid cancel, as checked below.
        fragment.mCancelOrderQo.apply { payOrderId = "P1"; refundAmount = 450 }
        // On an unpaid row, operation1 is 取消订单. After the cancel it becomes 删除订单, and that deletes
        // the order and empties the list.
        all.rows()[0].click(R.id.tv_operation1)
        sure()
        await { all.state() == "已取消" }
        assertEquals(listOf("", 0), listOf(fragment.mCancelOrderQo.payOrderId, fragment.mCancelOrderQo.refundAmount))
        assertEquals("删除订单", all.rows()[0].text(R.id.tv_operation1))
        all.rows()[0].click(R.id.tv_operation1)
        sure()
        await { all.adapter!!.itemCount == 0 }
    }

    /** A paid order: its dates changed once (a day shorter, refunded), then cancelled with its refund; the list, its tabs visited, follows. */
    @Test
    fun paidOrderChangesDatesOnceThenCancelsWithRefund() {
        useBalanceServer()
        login("payer2")
        val take = System.currentTimeMillis() + 70 * DAY
        // Two days for home 103, paid from the balance.
        val order = createOrder("103", take, take + 2 * DAY)
        pay(order)
        val crashes = mutableListOf<Throwable>() // what would end the app on a device
        // Collects exceptions thrown on the test thread, where Robolectric runs the main looper,
        // so the test can assert at the end that none occurred.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val orders = start(OrderListTabActivity::class.java)
        // Visiting the 退款 tab and back makes the pager build those pages. list() still takes the
        // first OrderListFragment, which belongs to tab 0.
        orders.findViewById<ViewPager>(R.id.vp_fragment).apply { currentItem = 4; currentItem = 0 }
        val all = orders.list()
        val screen = detail(order.rentOrderId)
        await { screen.text(R.id.tv_state) == "待使用" }
        // A paid order has no payment countdown.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_rest_time).visibility)

        screen.click(R.id.tv_operation2)
        // Taps days 70 and 71 for pickup and return, one day instead of two. The day cut off is
        // refunded: 450 of the 900 paid.
        latestPopup().apply { findViewById<CalendarView>(R.id.calendar_view).apply { tap(70); tap(71) } }.click(R.id.tv_ok)
        assertTrue(sure().text(R.id.tv_dialog_content).endsWith("退款金额：450"))
        await { screen.text(R.id.tv_duration) == "1天" }
        // The date-change button disappears, so dates can change only once.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_operation2).visibility)

        screen.click(R.id.tv_operation1)
        val dialog = sure()
        // Cancelling a paid order confirms a refund of the remaining day's 450.
        assertEquals("确认退款", dialog.text(R.id.tv_dialog_sure))
        assertTrue(dialog.text(R.id.tv_dialog_content).endsWith("退款金额：450"))
        await { screen.text(R.id.tv_state) == "已取消" }
        // The list opened before the detail also updates to 已取消 without being reopened.
        await { all.state() == "已取消" }
        // The handler is removed before asserting, so later tests don't record into this list.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** The order fee screen pays by balance when it covers the total, and otherwise sends the rest to the checkstand. */
    @Test
    fun orderFeePaysByBalanceOrSendsTheRestToPay() {
        useBalanceServer()
        login("payer4")
        val take = System.currentTimeMillis() + 80 * DAY
        // payer4's balance covers the 450 total, so the order is paid by balance without the
        // checkstand.
        val paid = createOrder("103", take, take + DAY)
        start(OrderFeeActivity::class.java, "mOrderId" to paid.rentOrderId).screen.click(R.id.tv_pay)
        assertEquals("您的余额充足，将使用余额支付", sure().text(R.id.tv_dialog_content))
        await { MotorHomeApi.getOrderDetail(paid.rentOrderId).blockingFirst().state == OrderStateEnum.STATE_SUCCESS.state }

        // A new user with zero balance creates an unpaid order.
        loginNewUser()
        val unpaid = createOrder("103", take + 2 * DAY, take + 3 * DAY)
        start(OrderFeeActivity::class.java, "mOrderId" to unpaid.rentOrderId).screen.click(R.id.tv_pay)
        assertEquals("您的余额为0，将使用三方支付全部费用", sure().text(R.id.tv_dialog_content))
        // The checkstand opens only after the fee request answers. It is sent the full 450 in
        // cents (45000) and the rent order id.
        val qo = awaitStarted().getSerializableExtra("mBaseOrderQo") as BaseOrderQo
        assertEquals(listOf(45000, unpaid.rentOrderId), listOf(qo.totalPrice, (qo.data as MotorHomeOrderQo).orderId))
    }

    /** A finished order's refund application; its row then offers 查看详情. */
    @Test
    fun finishedOrderAppliesForRefundAndShowsDetails() {
        useBalanceServer()
        login("payer3")
        // Pickup and return both lie in the past, so once paid the order shows as 已完成.
        val order = createOrder("103", System.currentTimeMillis() - 3 * DAY, System.currentTimeMillis() - 2 * DAY)
        pay(order)
        val all = start(OrderListTabActivity::class.java).list()
        await { all.state() == "已完成" }
        all.rows()[0].click(R.id.tv_operation2)
        // The reason is typed into the dialog's field before it is confirmed.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_dialog_content).setText("行程取消")
        sure()
        await { all.state() == "退款审核中" }
        val row = all.rows()[0]
        assertEquals("退款理由 行程取消", row.text(R.id.tv_reason))
        // While a refund is under review, operation1 is hidden. operation2 opens the detail with
        // the rent order id.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_operation1).visibility)
        row.click(R.id.tv_operation2)
        assertEquals(order.rentOrderId, nextStarted()!!.getStringExtra("rentOrderId"))
    }
}
