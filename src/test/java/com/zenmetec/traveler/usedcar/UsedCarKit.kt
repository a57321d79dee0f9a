package com.zenmetec.traveler.usedcar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalrivio.mvvmframex.base.utils.PreferencesUtil
import com.luck.picture.lib.config.PictureSelectionConfig
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.mine.MineKit.next
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.util.concurrent.TimeUnit

/** What the used-car and agent tests share: their server, logins, starting screens, clicks. */
object UsedCarKit {
    /**
     * The default data plus 16 approved 拖挂式 cars in 成都 (cheaper and older than the others),
     * traveler01's cars in review, rejected and in draft, and agent01, a gold agent.
     */
    fun server() {
        TestServer.use("usedcar-test-data.json") {
            val cars = getAsJsonArray("cars")
            val base = cars[0].asJsonObject
            fun car(id: String, title: String, change: JsonObject.() -> Unit) =
                cars.add(base.deepCopy().apply { addProperty("id", id); addProperty("title", title); change() })
            for (i in 1..16) car("8$i", "成都房车$i") {
                addProperty("currentCity", "成都市"); addProperty("type", "拖挂式")
                addProperty("expectPrice", i * 1000000); addProperty("createAt", 1600000000000 + i)
            }
            for ((state, title) in listOf(1 to "审核中的房车", 3 to "未通过的房车", 0 to "草稿房车")) car("9$state", title) {
                addProperty("seller", "traveler01"); addProperty("reviewState", state)
                addProperty("reviewNote", if (state == 3) "图片不清晰" else "")
            }
            getAsJsonArray("users").add(JsonParser.parseString("""{"id":"301","username":"agent01","password":"123456",
                "mobile":"13900000301","nickName":"金牌代理","roles":["ROLE_REGULAR","ROLE_GOLD_AGENT"]}"""))
        }
    }

    /** Logs in as LoginActivity does: token, login state, user name, then the user id. */
    fun login(user: String) = saveLogin(form().add("username", user).add("password", "123456").add("grant_type", "password"))

    /** Logs a new user in by SMS (the server creates it); its mobile is its user name. */
    fun newUser(): String {
        val mobile = "135%08d".format(System.nanoTime() / 1000 % 100000000)
        RxHttp.get("/token/code/sms/$mobile").asResponse(String::class.java).blockingFirst()
        TestServer.waitUntil { TestServer.smsCode(mobile) != null }
        saveLogin(form().add("grant_type", "sms").add("mobile", mobile).add("smscode", TestServer.smsCode(mobile)!!))
        return mobile
    }

    private fun form() = RxHttp.postForm("/token/oauth/token").setAssemblyEnabled(false)

    private fun saveLogin(request: RxHttp) {
        val token = request.asResponse(Map::class.java).blockingFirst()
        PreferencesUtil.getInstance().setString("PKEY_TOKEN", "${token["token_type"]} ${token["access_token"]}")
        InfoManager.saveLoginState(true)
        InfoManager.saveUserName(token["username"] as String)
        InfoManager.saveUserId(CommonApi.getUserInfo().blockingFirst().id)
    }

    /** The activity started last, which is checked to be a [type], started with its intent. */
    fun <T : Activity> start(type: Class<T>): T {
        val intent = next()
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The text view under [root] that shows [text], if any. */
    fun find(root: View, text: String): View? = if (root is TextView && root.text.toString() == text) root
    else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /** Clicks [text] (or the clickable view around it) in the newest dialog on show that has it. */
    fun dialogClick(text: String) {
        var found: View? = null
        await { found = ShadowDialog.getShownDialogs().asReversed().filter { it.isShowing }.firstNotNullOfOrNull { find(it.window!!.decorView, text) }; found != null }
        var v = found!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Picks [text] in the list of the popup window shown last. */
    fun popupClick(text: String) {
        fun list(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val l = list(popup.contentView)!!
        val i = (0 until l.adapter.count).first { l.adapter.getItem(it) == text }
        l.performItemClick(l, i, i.toLong())
    }

    /** Picks [files] in the gallery that a click on [view] opens. */
    fun pick(view: View, vararg files: File) {
        Thread.sleep(850) // PictureSelector ignores a second open within 800 ms
        view.performClick()
        PictureSelectionConfig.listener.onResult(files.map { LocalMediaUtil.getLocalMedia(it.path) }.toMutableList())
    }

    fun image() = File.createTempFile("car", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }

    /** The row at [i] of the list in [root]. */
    fun row(root: View, i: Int): View {
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollToPosition(i)
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun rows(root: View) = root.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
}
