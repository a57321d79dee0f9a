package com.zenmetec.traveler.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.luck.picture.lib.config.PictureSelectionConfig
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.qo.RegisterOrResetPwdQo
import com.zenmetec.traveler.mine.view.LoginActivity
import com.zenmetec.traveler.mine.view.TabMineFragment
import com.zenmetec.traveler.view.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** What the mine tests share: their server, new users, logging in through LoginActivity, clicks. */
object MineKit {
    /** The default data plus a company whose certification failed and a member who paid a deposit. */
    fun server() {
        TestServer.use("mine-test-data.json") {
            getAsJsonArray("users").apply {
                add(JsonParser.parseString("""{"id":"91","username":"company01","password":"123456","mobile":"13900000091",
                    "nickName":"企业用户","roles":["ROLE_REGULAR"],"cert":{"state":"审核失败","resultMsg":"执照不清晰"}}"""))
                add(JsonParser.parseString("""{"id":"92","username":"deposit01","password":"123456","mobile":"13900000092",
                    "nickName":"押金用户","roles":["ROLE_REGULAR"],"depositState":1,"deposit":200000}"""))
            }
        }
    }

    fun newMobile() = "137%08d".format(System.nanoTime() / 1000 % 100000000)

    /** Runs [send] and returns the code the server then texted to [mobile]. */
    fun code(mobile: String, send: () -> Unit): String {
        System.clearProperty("test.sms.$mobile")
        send()
        TestServer.waitUntil { TestServer.smsCode(mobile) != null }
        return TestServer.smsCode(mobile)!!
    }

    /** Registers a user through the app's API; the mobile is also the account, the password 123456. */
    fun newUser(): String {
        val qo = RegisterOrResetPwdQo().apply { mobile = newMobile(); password = "123456" }
        qo.smsCode = code(qo.mobile) { MineApi.getSmsCode(qo.mobile).blockingFirst() }
        MineApi.register(qo).blockingFirst()
        return qo.mobile
    }

    fun login(user: String, password: String = "123456") {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.edit(R.id.et_phone, user)
        login.edit(R.id.et_pwd_code, password)
        login.findViewById<android.widget.CheckBox>(R.id.cb_protocol).isChecked = true
        login.click(R.id.tv_login)
        TestServer.waitUntil { login.isFinishing }
    }

    fun main(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Opens the 我的 tab of a new MainActivity, once logged in. */
    fun mineTab(): Pair<ActivityController<MainActivity>, View> {
        val main = main()
        main.get().findViewById<ViewGroup>(R.id.tab_navigation).getChildAt(3).performClick()
        TestServer.waitUntil { main.get().supportFragmentManager.fragments.any { it is TabMineFragment && it.view != null } }
        val tab = main.get().supportFragmentManager.fragments.first { it is TabMineFragment }
        return main to tab.requireView()
    }

    /** Picks [file] in the gallery that a click on [view] opens. */
    fun pick(view: View, file: File) {
        Thread.sleep(850) // PictureSelector ignores a second open within 800 ms
        view.performClick()
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMediaUtil.getLocalMedia(file.path)))
    }

    fun image(name: String, bytes: Int) = File.createTempFile(name, ".png").apply { writeBytes(ByteArray(bytes) { it.toByte() }) }

    fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Clicks the sure button of the dialog shown last. */
    fun sure() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_sure).performClick()
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun View.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
