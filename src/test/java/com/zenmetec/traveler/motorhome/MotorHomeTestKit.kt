package com.zenmetec.traveler.motorhome

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.haibin.calendarview.CalendarView
import com.jalrivio.mvvmframex.base.utils.PreferencesUtil
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.order.myenum.PayTypeEnum
import com.zenmetec.traveler.common.order.qo.MotorHomePrepayOrderQo
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.CreateOrderDto
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.zenmetec.traveler.motorhome.qo.CreateOrderQo
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/** Shared steps of the motor-home tests: users, orders and payments through the app's own API. */
const val DAY = 86400000L

/** A server whose cleaning window is over at once, with users payer1..payer4 whose balance pays their orders. */
fun useBalanceServer() {
    TestServer.use("motorhome-balance-data.json") {
        for (i in 1..4) getAsJsonArray("users").add(JsonParser.parseString(
            """{"id":"90$i","username":"payer$i","password":"123456","mobile":"1370000000$i","nickName":"payer$i","roles":["ROLE_TOURIST"],"balance":10000000}"""))
        addProperty("cleanMinutes", 0)
    }
}

fun login(username: String) {
    val token = RxHttp.postForm("/token/oauth/token").add("grant_type", "password")
        .add("username", username).add("password", "123456")
        .asResponse(JsonObject::class.java).blockingFirst()["access_token"].asString
    PreferencesUtil.getInstance().setString("PKEY_TOKEN", "Bearer $token")
    InfoManager.saveLoginState(true)
}

/** Registers a user with a new mobile number (SMS code from the server) and logs in. */
fun loginNewUser() {
    val mobile = "139" + System.nanoTime().toString().takeLast(8)
    RxHttp.get("/token/code/sms/$mobile").asResponse(Boolean::class.java).blockingFirst()
    await { TestServer.smsCode(mobile) != null }
    RxHttp.postJson("/token/app/register").add("mobile", mobile).add("smsCode", TestServer.smsCode(mobile))
        .add("password", "123456").asResponse(Boolean::class.java).blockingFirst()
    login(mobile)
}

fun motorHome(id: String): MotorHomeDto =
    MotorHomeApi.getMotorHomeList(0, 0, "全国", 1, 50, 0).blockingFirst().content.first { it.id == id }

fun createOrder(id: String, take: Long, ret: Long): CreateOrderDto {
    val mh = motorHome(id)
    return MotorHomeApi.createOrder(CreateOrderQo(take, ret, id, mh.operatorId, mh.price)).blockingFirst()
}

/** Pays an order the way PayActivity asks for it. */
fun pay(order: CreateOrderDto) {
    RxHttp.postJson(CommonApi.getMotorHomePrepayOrder())
        .addAll(GsonUtil.toJson(MotorHomePrepayOrderQo(rentOrderId = order.rentOrderId, payOrderId = order.payOrderId, paymentType = PayTypeEnum.BALANCE.type)))
        .asResponse(String::class.java).blockingFirst()
}

/** Starts a screen with the given extras, or with the intent another screen made. */
fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, Any>): T = start(cls, Intent(RuntimeEnvironment.getApplication(), cls)
    .apply { extras.forEach { (k, v) -> if (v is Parcelable) putExtra(k, v) else putExtra(k, v as Serializable) } })

fun <T : Activity> start(cls: Class<T>, intent: Intent?): T = Robolectric.buildActivity(cls, intent).setup().get()

val Activity.screen: View get() = window.decorView

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun startedName() = nextStarted()!!.component!!.className

/** The next screen started once a request has answered. */
fun awaitStarted(): Intent {
    var intent: Intent? = null
    await { nextStarted().also { intent = it } != null }
    return intent!!
}

/** The content of the PopupWindow shown last. */
fun latestPopup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

/** The rows a RecyclerView shows once laid out. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The texts of the shown TextViews below this view. */
fun View.texts(): List<String> = if (visibility != View.VISIBLE) emptyList() else when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The views of a type below this view, in layout order. */
fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
    if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()

/** Taps the day [daysAhead] from today on the calendar, paging months forward as needed. */
fun CalendarView.tap(daysAhead: Int) {
    val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysAhead) }
    val key = SimpleDateFormat("yyyyMMdd").format(day.time)
    while (findViewWithTag<View>(key) == null) (getChildAt(0) as ViewGroup).getChildAt(1).performClick()
    findViewWithTag<View>(key).performClick()
}
