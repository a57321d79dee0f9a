/*
 * Drives the agent screens of the app against the test server under Robolectric: the agent tab for
 * a user with and without an agent role, the sign-up form reached from 白金代理商 with its SMS check,
 * and the share picker that leads to payment. Each test starts from UsedCarKit.server() and logs
 * in or creates a user through UsedCarKit. It then opens the tab through openTab and polls with
 * await, because replies arrive on other threads. saveAgentInfo holds the form steps that
 * becomeAgent and mobileAuth finish in two ways, and roles() reads the outcome back from the
 * server rather than from the screens.
 */
package com.zenmetec.traveler.agent

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jalrivio.mvvmframex.base.customview.Header
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.agent.view.MobileAuthActivity
import com.zenmetec.traveler.agent.view.SaveAgentInfoActivity
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.dto.UserInfoDto
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.AgentOrderQo
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.common.view.LoadPdfActivity
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.edit
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.usedcar.UsedCarKit
import com.zenmetec.traveler.usedcar.UsedCarKit.find
import com.zenmetec.traveler.usedcar.UsedCarKit.row
import com.zenmetec.traveler.usedcar.UsedCarKit.rows
import com.zenmetec.traveler.usedcar.UsedCarKit.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AgentTest {
    /**
     * Runs before each test, so every test begins from what UsedCarKit.server() sets up and not
     * from what an earlier test left.
     */
    @Before
    fun server() = UsedCarKit.server()

    /** The agent tab as CcCallManager hands it out, in a plain host, after the user info arrives. */
    private fun openTab(): View {
        // A plain AppCompatActivity hosts the tab, so the fragment is checked without the app's
        // main screen around it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so it is already in place when the user
        // info is posted on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CcCallManager.getAgentTab()).commitNow()
        // blockingFirst waits on the test thread for the server's user info, which is then handed
        // to the tab through the LiveEventBus key.
        LiveEventBus.get<UserInfoDto>("EKEY_GET_USER_INFO").post(CommonApi.getUserInfo().blockingFirst())
        // The decor view is returned so that lookups reach every view of the host, including those
        // of the fragment.
        return host.window.decorView
    }

    private fun header(root: View) = root.findViewById<Header>(R.id.header).title

    /** Without an agent role the tab lists the agent levels; with one, the agencies in 全部 / 已购入. */
    @Test
    fun agentTab() {
        UsedCarKit.newUser()
        val types = openTab()
        // await polls because the list fills only after a request on another thread; the three
        // rows are the levels asserted next.
        await { rows(types) == 3 }
        assertEquals("选择代理等级", header(types))
        assertEquals(listOf("市级代理商", "白金代理商", "金牌代理商"), (0..2).map { (row(types, it) as android.widget.TextView).text })

        UsedCarKit.login("agent01")
        // A second openTab builds a new host, so this half checks a tab created for agent01 and
        // not the earlier tab updated.
        val info = openTab()
        await { find(info, "编号：A0002") != null }
        assertEquals("代理信息", header(info))
        assertNotNull(find(info, "全部"))
        assertNotNull(find(info, "已购入"))
    }

    /** Opens the form for a new user from 白金代理商 and sends it with [phone] (else the login name). */
    private fun saveAgentInfo(phone: String?): Pair<LoadPdfActivity, SaveAgentInfoActivity> {
        val user = UsedCarKit.newUser()
        val types = openTab()
        await { rows(types) == 3 }
        // Index 1 is 白金代理商, by the order asserted in agentTab.
        row(types, 1).performClick()
        val pdf = start(LoadPdfActivity::class.java)
        pdf.click(R.id.tv_agree)
        val save = start(SaveAgentInfoActivity::class.java)
        // The form is first sent empty, so its first check, the real name, shows as a toast.
        save.click(R.id.tv_next)
        assertEquals("请输入真实姓名", toast())
        save.edit(R.id.et_realname, "赵六")
        save.edit(R.id.et_id, "110101199001011234")
        save.edit(R.id.et_phone, phone ?: user)
        // With name, ID and phone filled, the next check to fail is the missing email.
        save.click(R.id.tv_next)
        assertEquals("请输入邮箱", toast())
        save.edit(R.id.et_email, "zhao@example.com")
        save.click(R.id.tv_next)
        // Both screens are returned so that callers can check that each one closes once saving
        // ends.
        return pdf to save
    }

    private fun roles() = CommonApi.getUserInfo().blockingFirst().roles.map { it.name }

    /** 白金代理商 → agreement → 同意 → the form; the login phone saves at once and closes the agent screens. */
    @Test
    fun becomeAgent() {
        val (pdf, save) = saveAgentInfo(null)
        // With the login phone as the number there is no SMS step, so saving closes the form and
        // the agreement screen directly.
        await { save.isFinishing && pdf.isFinishing }
        assertTrue(ShadowToast.showedToast("保存成功"))
        assertTrue(roles().contains("ROLE_PLATINUM_AGENT"))
    }

    /** Another phone is checked by SMS first: code, countdown, a wrong code refused, the right one saves. */
    @Test
    fun mobileAuth() {
        // Builds 134 plus eight digits from the microsecond clock, e.g. nanoTime 5123456789000
        // gives 5123456789, then % 100000000 gives 23456789, so the phone is "13423456789". It
        // differs from the login name, so the form asks for an SMS check, and a code stored under
        // an earlier number is not read.
        val phone = "134%08d".format(System.nanoTime() / 1000 % 100000000)
        val (pdf, save) = saveAgentInfo(phone)
        val auth = start(MobileAuthActivity::class.java)
        assertEquals(phone, auth.text(R.id.tv_phone))
        auth.click(R.id.tv_code)
        await { toast() == "验证码已发送" }
        // The code button stays unclickable while its countdown runs.
        assertFalse(auth.findViewById<View>(R.id.tv_code).isClickable)
        // No clock advance is needed here: TestServer's reader thread stores the code from the
        // server's output as a system property.
        TestServer.waitUntil { TestServer.smsCode(phone) != null }
        // "x" cannot match the sent code, so the server refuses it before the real code is tried.
        auth.edit(R.id.et_code, "x")
        auth.click(R.id.tv_next)
        await { toast() == "验证码错误" }
        auth.edit(R.id.et_code, TestServer.smsCode(phone)!!)
        auth.click(R.id.tv_next)
        await { auth.isFinishing && save.isFinishing && pdf.isFinishing }
        assertTrue(ShadowToast.showedToast("保存成功"))
        assertTrue(roles().contains("ROLE_PLATINUM_AGENT"))
    }

    /** 购买 opens the share picker: the count stays within what remains, and 去支付 checks out an AGENT order. */
    @Test
    fun buyShares() {
        UsedCarKit.login("agent01")
        val info = openTab()
        // Climbs up from the number's text to the first ancestor that holds tv_buy, which is the
        // agency's whole row.
        fun row(no: String): View {
            var v = find(info, "编号：$no")!!
            while (v.findViewById<View>(R.id.tv_buy) == null) v = v.parent as View
            return v
        }
        // The row text can appear before its buttons settle, so the wait also covers tv_buy being
        // visible.
        await { find(info, "编号：A0001") != null && row("A0001").findViewById<View>(R.id.tv_buy).visibility == View.VISIBLE }
        val pop = shadowOf(RuntimeEnvironment.getApplication())
        val a0001 = row("A0001")
        assertEquals(View.VISIBLE, a0001.findViewById<View>(R.id.tv_buy).visibility)
        assertEquals(View.VISIBLE, row("A0002").findViewById<View>(R.id.tv_full).visibility)
        a0001.findViewById<View>(R.id.tv_buy).performClick()
        val panel = pop.latestPopupWindow.contentView
        fun panel(id: Int) = (panel.findViewById<android.widget.TextView>(id)).text.toString()
        assertEquals("代理编号：A0001", panel(R.id.tv_id))
        assertEquals("仅剩6份", panel(R.id.tv_remain))
        // One minus click at a count of 1 leaves it at 1, so the count does not go below 1.
        panel.findViewById<View>(R.id.iv_minus).performClick()
        assertEquals("1", panel(R.id.tv_count))
        // Nine clicks would take the count from 1 to 10. It stops at 7, the 1 already chosen plus
        // the 6 shown as remaining, and the remaining text falls to 0.
        repeat(9) { panel.findViewById<View>(R.id.iv_plus).performClick() }
        assertEquals("7", panel(R.id.tv_count))
        assertEquals("仅剩0份", panel(R.id.tv_remain))
        panel.findViewById<View>(R.id.tv_pay).performClick()
        val intent: Intent = next()
        assertEquals(PayActivity::class.java.name, intent.component!!.className)
        val order = intent.getSerializableExtra("mBaseOrderQo") as BaseOrderQo
        assertEquals(OrderTypeEnum.AGENT, order.orderType)
        // The total is 7 shares at 500000 each, 3500000.
        assertEquals(7 * 500000, order.totalPrice)
        val data = order.data as AgentOrderQo
        assertEquals("701", data.motorhomeProxyId)
        assertEquals(7, data.buyGoldServings)
    }
}
