/*
 * Checks shared views and helpers of the app inside a PartnerActivity host: the rental date pop,
 * the province and city picker, the SMS countdown, the avatar's VIP badge, the attachment grid
 * with the screens it opens, the WeChat share, and price formatting under a comma locale. Each
 * test builds its widget on the host and drives it with clicks and with the Robolectric main
 * looper. It then reads the outcome from toasts, callbacks, started intents or the log. Only
 * addressPicker uses TestServer, and only for its polling loop.
 */
package com.zenmetec.traveler.common

import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.adapter.AttachmentAdapter
import com.zenmetec.traveler.common.customview.Avatar
import com.zenmetec.traveler.common.customview.CalendarPop
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.manager.AddressManager
import com.zenmetec.traveler.common.myenum.AttachmentEnum
import com.zenmetec.traveler.common.timer.CodeTimer
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.WXUtil
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.shell.ShellKit.next
import com.zenmetec.traveler.view.PartnerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host activity.
     */
    private val host = Robolectric.buildActivity(PartnerActivity::class.java).setup().get()

    /** Rental dates and time: both days are needed, a new start asks for a new end; the picked slot is the time of both. */
    @Test
    fun calendarPop() {
        var picked: Pair<Long, Long>? = null
        val pop = CalendarPop(host).onSureListener(object : CalendarPop.SureClickListener {
            override fun onSureClick(startTime: Long, endTime: Long) { picked = startTime to endTime }
        })
        pop.show(host.findViewById(R.id.videoPlayer))
        val view = pop.contentView
        // OK with no day picked shows the first check, the missing pick-up day.
        view.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请选择取车时间", toast())
        // The days are two and four days ahead. Either one may fall in a later month than the one
        // shown first.
        val start = Calendar.getInstance().apply { add(Calendar.DATE, 2) }
        val end = Calendar.getInstance().apply { add(Calendar.DATE, 4) }
        fun tap(day: Calendar) {
            // Day cells are tagged with eight digits: four for the year, two for the month counted
            // from 1, and two for the day.
            val key = "%04d%02d%02d".format(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE))
            // Pages forward with › until the month holding the day is on screen.
            while (view.findViewWithTag<View>(key) == null) view.findViewWithText("›").performClick()
            view.findViewWithTag<View>(key).performClick()
        }
        // Tapping the start again after the end picks a new start, which drops the end; the next
        // OK checks exactly that.
        listOf(start, end, start).forEach(::tap)
        view.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请选择还车时间", toast())
        tap(end)
        val wheel = view.findViewById<AdapterView<*>>(R.id.wheel_view)
        wheel.performItemClick(null, 3, 3L) // 10:30
        view.findViewById<View>(R.id.tv_ok).performClick()
        // Turns both picked times back into Calendars in the default zone, so day, hour and minute
        // can be compared.
        val (s, e) = picked!!.toList().map { Calendar.getInstance().apply { timeInMillis = it } }
        assertEquals(listOf(start.get(Calendar.DATE), 10, 30), listOf(s.get(Calendar.DATE), s.get(Calendar.HOUR_OF_DAY), s.get(Calendar.MINUTE)))
        assertEquals(listOf(end.get(Calendar.DATE), 10, 30), listOf(e.get(Calendar.DATE), e.get(Calendar.HOUR_OF_DAY), e.get(Calendar.MINUTE)))
    }

    /** The province and city picker from assets/province_city.json, opened on the given place. */
    @Test
    fun addressPicker() {
        val manager = AddressManager(host)
        var got: List<String>? = null
        manager.setAddressListener { pro, city, dis -> got = listOf(pro, city, dis) }
        // Retries setSelctInfo until a call stops throwing, and only then opens the picker.
        TestServer.waitUntil { runCatching { manager.setSelctInfo("浙江省", "宁波市") }.isSuccess }
        manager.showPickerView()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the posted main-thread work, so the listener has filled got before the assertion.
        ShadowLooper.idleMainLooper()
        // The district comes back empty: the picker is confirmed on a province and a city only.
        assertEquals(listOf("浙江省", "宁波市", ""), got)
    }

    /** The SMS code countdown, the avatar's VIP badge, the attachment grid and the WeChat share. */
    @Test
    fun codeTimerAvatarAttachments() {
        val button = TextView(host)
        CodeTimer(host, button).start()
        ShadowLooper.idleMainLooper()
        assertEquals("60秒后重新获取", button.text.toString())
        assertFalse(button.isClickable)
        // Moves the looper clock 61 s, one second past the 60 s countdown, so the button is reset.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("重新获取", button.text.toString())
        assertTrue(button.isClickable)

        val avatar = Avatar(host)
        avatar.setAvatar(null, true)
        assertEquals(View.VISIBLE, avatar.findViewById<View>(R.id.iv_vip).visibility)
        avatar.setAvatar(null, false)
        assertEquals(View.GONE, avatar.findViewById<View>(R.id.iv_vip).visibility)

        val list = arrayListOf(AttachmentDto(type = AttachmentEnum.IMAGE.type, url = "/files/a.jpg"), AttachmentDto(type = AttachmentEnum.VIDEO.type, url = "/files/b.mp4"))
        val adapter = AttachmentAdapter(host, list)
        // The adapter is called directly with a FrameLayout parent, so rows are created and bound
        // without a RecyclerView.
        val rows = list.indices.map { i -> adapter.createViewHolder(FrameLayout(host), 0).also { adapter.bindViewHolder(it, i) }.itemView }
        // Only the video row shows a duration.
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.tv_duration).visibility })
        rows[0].performClick()
        Thread.sleep(850) // PictureSelector ignores a second open within 800 ms
        assertEquals("com.luck.picture.lib.PictureExternalPreviewActivity", next()!!.component!!.className)
        rows[1].performClick()
        assertEquals("com.luck.picture.lib.PictureVideoPlayActivity", next()!!.component!!.className)

        // The WeChat share reaches the SDK, which finds no WeChat here.
        ShadowLog.clear()
        WXUtil.shareUrl(host)
        assertTrue(ShadowLog.getLogs().any { it.tag.startsWith("MicroMsg") })
    }

    /** Prices are written with a point whatever the locale, so they parse back. */
    @Test
    fun priceInACommaLocale() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            // 1250 becomes 12.5, i.e. divided by 100. Under German formatting a decimal comma
            // would be written, so the check needs the value to come back as 12.5.
            assertEquals(12.5, DataUtil.getPrice(1250), 0.0)
        } finally {
            Locale.setDefault(locale)
        }
    }
}

/**
 * Finds views whose text contains the given text, ignoring case. first() throws
 * NoSuchElementException when nothing matches, so a missing › arrow fails the test.
 */
private fun View.findViewWithText(text: String): View {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.first()
}
