/*
 * Covers password login from the 我的 tab, SMS-code login, registration and password reset, against
 * the server MineKit.server() sets up before each test. Screens are built from the Intents that
 * earlier steps started, taken with next(), and server-side results are polled with
 * TestServer.waitUntil. MineKit.code(mobile) runs the given code-requesting click, and its result
 * is typed as the code. Success is checked through InfoManager and by fetching the user info with
 * CommonApi.
 */
package com.zenmetec.traveler.mine

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.viewpager.widget.ViewPager
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.mine.MineKit.code
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.view.LoginActivity
import com.zenmetec.traveler.mine.view.RegisterOrResetPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun server() = MineKit.server()

    /** The 我的 tab asks to log in; Back from login lands on 发现; a password login sticks. */
    @Test
    fun passwordLogin() {
        val main = MineKit.main().get()
        val tabs = main.findViewById<ViewGroup>(R.id.tab_navigation)
        // Tab 2 is tapped first. Tapping tab 3 while logged out brings a dialog whose confirm
        // starts LoginActivity.
        tabs.getChildAt(2).performClick()
        tabs.getChildAt(3).performClick()
        MineKit.sure()
        val intent = next()
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // Backing out of login without logging in moves the main pager to item 1.
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get().onBackPressed()
        TestServer.waitUntil { main.findViewById<ViewPager>(R.id.vp_fragment).currentItem == 1 }

        // A second LoginActivity built from the same Intent performs the real login.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.edit(R.id.et_phone, "traveler01")
        login.edit(R.id.et_pwd_code, "wrong")
        login.click(R.id.tv_login)
        // The agreement box is checked before the credentials, so even a wrong password gets this
        // toast first.
        assertEquals("登录前请阅读并同意用户协议和隐私政策", toast())
        login.findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
        login.click(R.id.tv_login)
        TestServer.waitUntil { toast() == "用户名或密码错误" }
        // A wrong password keeps the screen open.
        assertFalse(login.isFinishing)
        login.edit(R.id.et_pwd_code, "123456")
        login.click(R.id.tv_login)
        TestServer.waitUntil { login.isFinishing }
        assertTrue(InfoManager.isLogin())
        // The stored token includes the Bearer scheme.
        assertTrue(InfoManager.getToken().startsWith("Bearer "))
        assertEquals("山野旅人", CommonApi.getUserInfo().blockingFirst().nickName)
    }

    /** tv_type switches to SMS login; tv_code sends the code and counts down. */
    @Test
    fun smsLogin() {
        val mobile = MineKit.newUser()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // tv_type switches the form to SMS mode and relabels the user field 手机号.
        login.click(R.id.tv_type)
        assertEquals("手机号", login.text(R.id.tv_user))
        login.edit(R.id.et_phone, mobile)
        // The code is typed straight away, and the toast and countdown are checked after.
        login.edit(R.id.et_pwd_code, code(mobile) { login.click(R.id.tv_code) })
        TestServer.waitUntil { toast() == "短信验证码已发送" }
        assertTrue(login.text(R.id.tv_code).endsWith("秒后重新获取"))
        // While the countdown runs, the code button cannot be clicked again.
        assertFalse(login.findViewById<View>(R.id.tv_code).isClickable)
        login.findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
        login.click(R.id.tv_login)
        TestServer.waitUntil { login.isFinishing }
        // The logged-in account is the one with the new mobile number.
        assertEquals(mobile, CommonApi.getUserInfo().blockingFirst().mobile)
    }

    /** Register (which needs the privacy box) and reset the password from the login screen. */
    @Test
    fun registerAndResetPassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val mobile = MineKit.newMobile()
        login.click(R.id.tv_register_resetpwd)
        val register = Robolectric.buildActivity(RegisterOrResetPwdActivity::class.java, next()).setup().get()
        register.edit(R.id.et_phone, mobile)
        register.edit(R.id.et_code, code(mobile) { register.click(R.id.tv_code) })
        TestServer.waitUntil { toast() == "短信验证码已发送" }
        register.edit(R.id.et_pwd, "abc123")
        register.click(R.id.tv_register_resetpwd)
        // Registering without the privacy box is refused with a toast naming both documents.
        assertEquals("请阅读并同意《隐私政策》和《用户协议》", toast())
        register.findViewById<CheckBox>(R.id.cb_privacy_policy).isChecked = true
        register.click(R.id.tv_register_resetpwd)
        TestServer.waitUntil { register.isFinishing }
        assertTrue(ShadowToast.showedToast("注册成功"))

        login.click(R.id.tv_forget_pwd)
        val reset = Robolectric.buildActivity(RegisterOrResetPwdActivity::class.java, next()).setup().get()
        // The reset form reuses the same activity but hides the privacy box.
        assertEquals(View.GONE, reset.findViewById<View>(R.id.ll_privacy_policy).visibility)
        reset.edit(R.id.et_phone, mobile)
        reset.click(R.id.tv_register_resetpwd)
        // Without a code the reset is refused with 请输入验证码.
        assertEquals("请输入验证码", toast())
        reset.edit(R.id.et_code, code(mobile) { reset.click(R.id.tv_code) })
        TestServer.waitUntil { toast() == "短信验证码已发送" }
        reset.edit(R.id.et_pwd, "xyz789")
        reset.click(R.id.tv_register_resetpwd)
        TestServer.waitUntil { reset.isFinishing }
        assertTrue(ShadowToast.showedToast("重置密码成功"))
        // Logging in with the new password shows the reset took effect on the server.
        MineKit.login(mobile, "xyz789")
    }
}
