/*
 * Tests the 我的 tab and two flows started from it under Robolectric, each against the data
 * MineKit.server seeds. mineTab logs in the seeded senior traveler01 and checks the header, the
 * hidden rows and where each row leads. It then changes the certification behind the tab through
 * MineApi, pauses and resumes the activity to see the tab reload, and logs out. deleteAccount
 * works on a freshly registered user, so seeded accounts stay intact, and ends by proving the
 * server rejects its password. depositRefund uses deposit01, seeded with depositState 1 and a
 * deposit of 200000.
 */
package com.zenmetec.traveler.mine

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.mine.MineKit.code
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.qo.CertificateQo
import com.zenmetec.traveler.mine.view.AboutActivity
import com.zenmetec.traveler.mine.view.CertificateActivity
import com.zenmetec.traveler.mine.view.LoginActivity
import com.zenmetec.traveler.mine.view.LogoutActivity
import com.zenmetec.traveler.mine.view.MemberRechargeActivity
import com.zenmetec.traveler.mine.view.PersonalInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @Before
    fun server() = MineKit.server()

    /** Profile header and balance, the rows, a refresh on resume, and logout to 发现. */
    @Test
    fun mineTab() {
        MineKit.login("traveler01")
        val (main, tab) = MineKit.mineTab()
        // The tab fills asynchronously, so the test waits until both the name and the balance have
        // arrived before checking the rest.
        TestServer.waitUntil { tab.text(R.id.tv_name) == "山野旅人" && tab.text(R.id.tv_balance).contains("3000") }
        assertEquals("高级会员", tab.text(R.id.tv_user_role))
        // For this senior member both the upgrade entry and the deposit row stay hidden.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.tv_upgrade_member).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.cl_deposit).visibility)
        // The tab fragment is found by matching its view to tab, and must host a child fragment in
        // fl_fragment.
        assertNotNull(main.get().supportFragmentManager.fragments.first { it.view == tab }.childFragmentManager
            .findFragmentById(R.id.fl_fragment))
        val rows = mapOf(R.id.iv_avatar to PersonalInfoActivity::class.java, R.id.tv_recharge to MemberRechargeActivity::class.java,
            R.id.cl_certificate to CertificateActivity::class.java, R.id.cl_about to AboutActivity::class.java,
            R.id.cl_delete to LogoutActivity::class.java)
        // Each click's intent is taken at once with next(); a row that started nothing would make
        // the next check read the wrong intent or fail on the non-null assertion.
        for ((id, screen) in rows) {
            tab.click(id)
            assertEquals(screen.name, next().component!!.className)
        }
        // The service-phone row starts a dial intent instead of a screen, so only its action is
        // checked.
        tab.click(R.id.cl_service_phone)
        assertEquals(Intent.ACTION_DIAL, next().action)
        tab.click(R.id.cl_order)
        // The order and used-car rows lead into other modules, so they are checked by package
        // prefix only.
        assertTrue(next().component!!.className.startsWith("com.zenmetec.traveler.motorhome."))
        tab.click(R.id.cl_usedcar)
        assertTrue(next().component!!.className.startsWith("com.zenmetec.traveler.usedcar."))

        // Certification is submitted through the API, behind the tab; only the pause and resume
        // makes the tab reload and show 审核中.
        MineApi.saveCertificationInfo(CertificateQo().apply { businessLicenseUrl = "a"; officialLetterUrl = "b" }).blockingFirst()
        main.pause().resume()
        TestServer.waitUntil { tab.text(R.id.tv_state) == "审核中" }
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tv_state).visibility)

        // Logout asks for confirmation first; after sure() the login state is cleared, the token
        // is the empty string and the main pager switches to item 1.
        tab.click(R.id.tv_logout)
        MineKit.sure()
        assertFalse(InfoManager.isLogin())
        assertEquals("", InfoManager.getToken())
        TestServer.waitUntil { main.get().findViewById<ViewPager>(R.id.vp_fragment).currentItem == 1 }
    }

    /** LogoutActivity: phone, code, confirm; the account is gone and the login screen opens. */
    @Test
    fun deleteAccount() {
        val mobile = MineKit.newUser()
        MineKit.login(mobile)
        val (_, tab) = MineKit.mineTab()
        tab.click(R.id.cl_delete)
        // The screen is built from the intent the delete row started.
        val logout = Robolectric.buildActivity(LogoutActivity::class.java, next()).setup().get()
        // Confirming with no code entered is refused with 请输入验证码.
        logout.click(R.id.tv_logout)
        assertEquals("请输入验证码", toast())
        logout.edit(R.id.tv_phone, mobile)
        // code() clears the stored code, clicks tv_code to request one, waits until the server has
        // a code for this mobile, and the result is typed into et_code.
        logout.edit(R.id.et_code, code(mobile) { logout.click(R.id.tv_code) })
        TestServer.waitUntil { toast() == "验证码已发送" }
        // Confirmation goes through a dialog; once sure() is clicked the screen finishes, shows
        // 申请注销成功 and starts LoginActivity.
        logout.click(R.id.tv_logout)
        MineKit.sure()
        TestServer.waitUntil { logout.isFinishing }
        assertTrue(ShadowToast.showedToast("申请注销成功"))
        assertEquals(LoginActivity::class.java.name, next().component!!.className)
        // runCatching holds the exception the login call throws for the deleted account, and its
        // text must name 用户名或密码错误.
        val relogin = runCatching {
            MineApi.login(hashMapOf("grant_type" to "password", "username" to mobile, "password" to "123456")).blockingFirst()
        }
        assertTrue(relogin.exceptionOrNull().toString().contains("用户名或密码错误"))
    }

    /** The deposit row asks to confirm the refund, then tells that the refund is under way. */
    @Test
    fun depositRefund() {
        MineKit.login("deposit01")
        val (main, tab) = MineKit.mineTab()
        // deposit01's seeded deposit state makes the tab show the deposit row once loaded.
        TestServer.waitUntil { tab.findViewById<View>(R.id.cl_deposit).visibility == View.VISIBLE }
        tab.click(R.id.cl_deposit)
        // The click only opens a confirmation dialog; the refund request goes out after sure().
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        MineKit.sure()
        TestServer.waitUntil { toast() == "申请成功，押金将在7个工作日内原路退回，请耐心等待！" }
        main.pause().resume()
        // Toasts are reset after the reload so the earlier success toast cannot satisfy the wait
        // below.
        ShadowToast.reset()
        // The row is clicked again on every poll until the reloaded state makes the click show the
        // under-way message.
        TestServer.waitUntil { tab.click(R.id.cl_deposit); toast() == "申请押金退还将在7个工作日内完成，请耐心等待！" }
    }
}
