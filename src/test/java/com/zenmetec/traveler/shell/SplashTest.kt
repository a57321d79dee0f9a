/*
 * Drives the splash screen's first-launch consent under Robolectric against the test server. One
 * SplashActivity is built and its latest dialog is checked for title, cancel text and clickable
 * spans, and each span is followed into PrivacyTextActivity, whose web view must load the
 * agreement text. Cancelling, agreeing and relaunching then run in that order, because each later
 * launch depends on whether InfoManager.isAgree was saved by the one before.
 */
package com.zenmetec.traveler.shell

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.zenmetec.traveler.R
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.view.PrivacyTextActivity
import com.zenmetec.traveler.shell.ShellKit.next
import com.zenmetec.traveler.view.MainActivity
import com.zenmetec.traveler.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /** First launch: the agreement dialog, its two agreement links, 暂不使用, 同意, then a launch that goes straight on. */
    @Test
    fun firstLaunch() {
        // The server must be in use before the activity is built, since the agreement links later
        // load their text from it.
        TestServer.use()
        var splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("用户协议和隐私政策", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        assertEquals("暂不使用", dialog.findViewById<TextView>(R.id.tv_dialog_cancel).text.toString())
        val content = dialog.findViewById<TextView>(R.id.tv_dialog_content)
        // Pairs the text each ClickableSpan covers with the span itself, so the loop below can
        // click the span that belongs to a given title.
        val links = (content.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).map { t.subSequence(t.getSpanStart(it), t.getSpanEnd(it)).toString() to it } }
        assertEquals(listOf("《游居者房车用户协议》", "《游居者房车隐私政策》"), links.map { it.first })

        // Each title opens the agreement text from the server.
        for ((span, title, text) in listOf(Triple(links[0].second, "用户协议", "注册即表示您同意"), Triple(links[1].second, "隐私协议", "严格保护您的个人信息"))) {
            // The click only records the started activity, so next() fetches its intent and the
            // screen is built by hand from it.
            span.onClick(content)
            val intent = next()!!
            assertEquals(title, intent.getStringExtra("title"))
            val privacy = Robolectric.buildActivity(PrivacyTextActivity::class.java, intent).setup().get()
            val web = privacy.findViewById<WebView>(R.id.webView)
            // The web view's content arrives asynchronously, so the test polls the shadow's last
            // loadDataWithBaseURL data until it holds the expected phrase.
            TestServer.waitUntil { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(text) == true }
            assertEquals(title, privacy.findViewById<TextView>(R.id.tv_header_title).text.toString())
        }

        // 暂不使用 closes without saving.
        dialog.findViewById<TextView>(R.id.tv_dialog_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(InfoManager.isAgree())
        // The privacy screens' intents were already consumed, so null here means cancelling
        // started nothing.
        assertNull(next())

        // 同意 saves the choice and opens the main screen.
        splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_dialog_sure).performClick()
        assertTrue(InfoManager.isAgree())
        // Checked through the started intent's class name, since MainActivity itself is never
        // built.
        assertEquals(MainActivity::class.java.name, next()!!.component!!.className)
        assertTrue(splash.isFinishing)

        // A second launch goes straight on, without the dialog.
        ShadowDialog.reset()
        // The dialog history was reset just above, so a null latest dialog proves this launch
        // showed none rather than finding the previous launch's dialog.
        splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, next()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
