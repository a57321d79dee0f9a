package com.zenmetec.traveler.news

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** What the news, scenic, mall and VR tests share. */
const val HOUR = 3600000L

/**
 * The default data plus 17 older news (20 in all; the newest three are 10 minutes, 5 hours and 3
 * days old) and 14 more scenic spots near 杭州 (18 in all).
 */
fun useInfoServer() {
    TestServer.use("info-test-data.json") {
        val now = System.currentTimeMillis()
        getAsJsonArray("news").forEachIndexed { i, n ->
            n.asJsonObject.addProperty("updateAt", now - listOf(10 * 60000L, 5 * HOUR, 3 * 24 * HOUR)[i])
        }
        for (i in 1..17) getAsJsonArray("news").add(JsonParser.parseString(
            """{"id":"6$i","title":"旧闻$i","previewImage":"","content":"<p>旧闻</p>","updateAt":${now - (10 + i) * 24 * HOUR}}"""))
        for (i in 1..14) getAsJsonArray("scenicSpots").add(JsonParser.parseString(
            """{"id":"7$i","title":"景点$i","about":"杭州景点$i","content":"","backgroundImage":"","latitude":${30.3 + i * 0.05},"longitude":120.2}"""))
    }
}

fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

/** The next intent that the app starts (now or once its requests are answered) for an activity of [cls]. */
fun <T : Activity> started(cls: Class<T>): Intent {
    var intent: Intent? = null
    await {
        intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
        intent != null
    }
    return intent!!
}

/** Starts the activity that the app started last for [cls], with the app's intent. */
fun <T : Activity> open(cls: Class<T>): T = start(cls, started(cls))

/** The rows a RecyclerView shows once laid out. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until childCount).map { getChildAt(it) }.also { ShadowLooper.idleMainLooper() }
}

/** The texts of the shown TextViews below this view. */
fun View.texts(): List<String> = if (visibility != View.VISIBLE) emptyList() else when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The fragment of a type anywhere below this activity, once it has a view. */
fun <T : Fragment> FragmentActivity.fragment(cls: Class<T>): T? {
    fun find(list: List<Fragment>): Fragment? = list.firstOrNull { cls.isInstance(it) && it.view != null }
        ?: list.firstNotNullOfOrNull { find(it.childFragmentManager.fragments) }
    return find(supportFragmentManager.fragments)?.let { cls.cast(it) }
}
