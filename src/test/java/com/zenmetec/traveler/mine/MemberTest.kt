/*
 * Drives the member screens under Robolectric against the server data that MineKit.server seeds
 * before each test. Each click starts an intent. The test takes it with next() and builds the
 * target activity from it itself, so every started intent is consumed once and in click order.
 * memberTypeAndRecharge goes from login through the 我的 tab to the type choice and two recharge
 * screens. It hands each PayActivity intent to assertOrder. about follows AboutActivity's three
 * links, and the last test checks MineDebugActivity's content view.
 */
package com.zenmetec.traveler.mine

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseWebActivity
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.common.view.PrivacyTextActivity
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.myenum.MemberEnum
import com.zenmetec.traveler.mine.view.AboutActivity
import com.zenmetec.traveler.mine.view.MemberRechargeActivity
import com.zenmetec.traveler.mine.view.MemberTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemberTest {
    @Before
    fun server() = MineKit.server()

    /** Regular member: the deposit, not under the rule's minimum; a reopened choice sends what it shows; the tab's 充值 recharges as senior. */
    @Test
    fun memberTypeAndRecharge() {
        // A freshly registered user is used because the wait below needs the upgrade entry to
        // become visible, which the tab only shows after loading the user.
        MineKit.login(MineKit.newUser())
        val (_, tab) = MineKit.mineTab()
        // The tab fills from the server asynchronously, so clicking before this wait would hit a
        // hidden view.
        TestServer.waitUntil { tab.findViewById<View>(R.id.tv_upgrade_member).visibility == View.VISIBLE }
        tab.click(R.id.tv_upgrade_member)
        // Building from next() gives the activity the extras the tab put in the intent, as a real
        // start would.
        val type = Robolectric.buildActivity(MemberTypeActivity::class.java, next()).setup().get()
        assertEquals("开通会员", type.text(R.id.tv_ok))
        // Child 1 is the second type row; checking it changes the button from 开通会员 to 缴纳押金, so the
        // label follows the checked row.
        type.findViewById<RecyclerView>(R.id.rv_type).getChildAt(1).performClick()
        assertEquals("缴纳押金", type.text(R.id.tv_ok))
        type.click(R.id.tv_ok)
        val deposit = Robolectric.buildActivity(MemberRechargeActivity::class.java, next()).setup().get()
        // Waits for the minimum to arrive from the server so the checks below run against the 2000
        // bound.
        TestServer.waitUntil { deposit.text(R.id.tv_min_deposit) == "请确保余额不少于2000元" }
        // A lone "." counts as no amount and gives 请输入金额, not the minimum error.
        deposit.edit(R.id.et_recharge, ".")
        deposit.click(R.id.tv_recharge)
        assertEquals("请输入金额", toast())
        // 1999.99 is one fen below the 2000 minimum and is refused; the toast is checked by prefix
        // only.
        deposit.edit(R.id.et_recharge, "1999.99")
        deposit.click(R.id.tv_recharge)
        assertTrue(toast()!!.startsWith("输入金额不能低于2000"))
        // 2000.29 passes, and assertOrder expects 200029: the yuan amount times 100, in fen.
        deposit.edit(R.id.et_recharge, "2000.29")
        deposit.click(R.id.tv_recharge)
        assertOrder(OrderTypeEnum.PAY_DEPOSIT, 200029)

        // Built without an intent, so the screen checks a type on its own; the click must send
        // exactly that checked type.
        val again = Robolectric.buildActivity(MemberTypeActivity::class.java).setup().get()
        again.click(R.id.tv_ok)
        val sent = next().getSerializableExtra("mMemberType") as MemberEnum
        assertTrue(sent.isChecked)
        // The button text must match the sent type: 开通会员 for SENIOR, 缴纳押金 for any other.
        assertEquals(if (sent == MemberEnum.SENIOR) "开通会员" else "缴纳押金", again.text(R.id.tv_ok))

        // The tab's 充值 opens the same MemberRechargeActivity; waiting for the balance ensures the
        // screen loaded before 2500 is typed.
        tab.click(R.id.tv_recharge)
        val recharge = Robolectric.buildActivity(MemberRechargeActivity::class.java, next()).setup().get()
        TestServer.waitUntil { recharge.text(R.id.tv_balance).isNotEmpty() }
        recharge.edit(R.id.et_recharge, "2500")
        recharge.click(R.id.tv_recharge)
        // 2500 yuan becomes 250000 fen, and the order is a RECHARGE rather than PAY_DEPOSIT.
        assertOrder(OrderTypeEnum.RECHARGE, 250000)
    }

    /**
     * Consumes the next started intent, so it must follow the click that opens payment directly;
     * the intent must target PayActivity and carry mBaseOrderQo with the given type and total in
     * fen.
     */
    private fun assertOrder(type: OrderTypeEnum, fen: Int) {
        val pay = next()
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        val order = pay.getSerializableExtra("mBaseOrderQo") as BaseOrderQo
        assertEquals(type, order.orderType)
        assertEquals(fen, order.totalPrice)
    }

    /** 关于: the official site, then the privacy and user agreements loaded from the server. */
    @Test
    fun about() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The official-site row opens BaseWebActivity with the address in the url extra.
        about.click(R.id.cl_offical_web)
        val web = next()
        assertEquals(BaseWebActivity::class.java.name, web.component!!.className)
        assertEquals("http://www.official-site.example", web.getStringExtra("url"))
        // For each agreement row the started PrivacyTextActivity is built and the test waits until
        // its header title, loaded from the server, reads the expected name.
        for ((id, title) in listOf(R.id.tv_privacy_policy to "隐私协议", R.id.tv_user_protocol to "用户协议")) {
            about.click(id)
            val privacy = Robolectric.buildActivity(PrivacyTextActivity::class.java, next()).setup().get()
            TestServer.waitUntil { privacy.findViewById<Header>(R.id.header).title == title }
        }
    }

    @Test
    fun mineDebugShowsItsLayout() {
        val debug = Robolectric.buildActivity(MineDebugActivity::class.java).setup().get()
        // The first child of the content frame is the layout's root, a TextView.
        val content = debug.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("我的模块", content.text)
    }
}
