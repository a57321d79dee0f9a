/*
 * Runs the 收银台 screen once for each order type, each with a 1250 total shown as ¥12.50 and WeChat
 * as the only way to pay. Real server data feeds the two types that need it: a motorhome rental
 * order and a VR photo operation. Each round clears toasts and logs, taps 立即支付, and waits until
 * the WeChat SDK has written to the log. It then feeds WXPayEntryActivity a response code from a
 * cycle of three and checks the toast and whether the pay screen closes. A deposit below the
 * server's minimum closes the round of checks with a refusal.
 */
package com.zenmetec.traveler.common

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.AgentOrderQo
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.HotOrderQo
import com.zenmetec.traveler.common.order.qo.MotorHomePrepayOrderQo
import com.zenmetec.traveler.common.order.qo.RechargeOrderQo
import com.zenmetec.traveler.common.order.qo.SavePhotoOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.qo.CreateOrderQo
import com.zenmetec.traveler.shell.ShellKit
import com.zenmetec.traveler.shell.texts
import com.zenmetec.traveler.vr.api.VRApi
import com.zenmetec.traveler.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * Each order type its callers start 收银台 with: 立即支付 creates the prepay order and hands it to
     * the WeChat SDK, which can't pay here; then WXPayEntryActivity delivers a result. A refused
     * order shows the server's message.
     */
    @Test
    fun pay() {
        // With no argument the server runs on the default data file.
        TestServer.use()
        ShellKit.login()
        // One day in milliseconds, used to place the rental two to three days ahead.
        val day = 86400000L
        val now = System.currentTimeMillis()
        // The rental order's ids feed the RENT_CAR order below.
        val rent = MotorHomeApi.createOrder(CreateOrderQo(now + 2 * day, now + 3 * day, "101")).blockingFirst()
        // The VR order needs the id of a photo operation the server has started.
        val op = VRApi.startTakePhoto("VR-CAM-001").blockingFirst()
        val orders = listOf(
            OrderTypeEnum.RECHARGE to RechargeOrderQo().apply { amount = 10000 },
            OrderTypeEnum.PAY_DEPOSIT to RechargeOrderQo().apply { amount = 200000 },
            OrderTypeEnum.AGENT to AgentOrderQo().apply { motorhomeProxyId = "701"; buyGoldServings = 1 },
            OrderTypeEnum.HOT to HotOrderQo().apply { momentId = "502"; price = "100" },
            OrderTypeEnum.VR to SavePhotoOrderQo().apply { opId = op.id; mpQr = "VR-CAM-001"; photoIndexes = arrayListOf(0) },
            OrderTypeEnum.RENT_CAR to MotorHomePrepayOrderQo(rentOrderId = rent.rentOrderId, payOrderId = rent.payOrderId))
        // The codes cycle with i % 3, so each of the six orders gets one result, and each result
        // comes up twice.
        val results = listOf(0 to "支付成功", -1 to "支付失败，请重新支付", -2 to "支付已取消")
        for ((i, order) in orders.withIndex()) {
            // totalPrice 1250 is what the screen shows as ¥12.50.
            val qo = BaseOrderQo().apply { orderType = order.first; data = order.second; totalPrice = 1250 }
            val pay = Robolectric.buildActivity(PayActivity::class.java, Intent().putExtra("mBaseOrderQo", qo)).setup().get()
            assertEquals("收银台", pay.text(R.id.tv_header_title))
            assertEquals("¥12.50", pay.text(R.id.tv_money))
            assertEquals(listOf("微信支付"), pay.findViewById<RecyclerView>(R.id.recycler_view).texts())
            // Both are cleared so that the waits below match only this round's toast and log
            // lines.
            ShadowToast.reset()
            ShadowLog.clear()
            pay.findViewById<View>(R.id.tv_pay).performClick()
            // The latest dialog after the tap is the loading dialog, which stays open while the
            // payment is pending.
            val loading = ShadowDialog.getLatestDialog()
            TestServer.waitUntil { ShadowLog.getLogs().any { it.tag.startsWith("MicroMsg") } } // the prepay order reached the SDK
            assertTrue(loading.isShowing)

            val (code, text) = results[i % 3]
            val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
            // Hands the activity a response directly with only the error code set.
            entry.onResp(PayResp().apply { errCode = code })
            // Pay screens that earlier tests left open also hear the result; this one's toast is looked for.
            TestServer.waitUntil { !loading.isShowing && ShadowToast.showedToast(text) }
            assertTrue(entry.isFinishing)
            // The pay screen closes on success (0) and cancel (-2) and stays open on failure (-1).
            assertEquals(code != -1, pay.isFinishing)
        }

        // 100 is below the server's deposit minimum, so the order is refused before anything
        // reaches the SDK.
        val refused = BaseOrderQo().apply { orderType = OrderTypeEnum.PAY_DEPOSIT; data = RechargeOrderQo().apply { amount = 100 } }
        val pay = Robolectric.buildActivity(PayActivity::class.java, Intent().putExtra("mBaseOrderQo", refused)).setup().get()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        TestServer.waitUntil { ShadowToast.showedToast("押金不能低于2000.00元") }
        // The loading dialog is closed again after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
