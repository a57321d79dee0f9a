/*
 * Checks the partner screen's recruitment video player and two agreement screens opened through
 * ActivityManager. The player's status text changes with a tap and with the activity controller's
 * pause and resume. Each agreement screen is taken from the intent that next() returns and opened
 * with open, then its buttons or body are checked.
 */
package com.zenmetec.traveler.shell

import android.view.View
import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.myenum.LoadPdfEnum
import com.zenmetec.traveler.common.myenum.LoadTxtEnum
import com.zenmetec.traveler.common.view.LoadPdfActivity
import com.zenmetec.traveler.common.view.LoadTxtActivity
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.shell.ShellKit.next
import com.zenmetec.traveler.shell.ShellKit.open
import com.zenmetec.traveler.view.PartnerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    /** The partner page, then the agent agreement (PDF from assets) and the 帮上热门 agreement (text from raw) as their callers open them. */
    @Test
    fun agreements() {
        // The controller is kept so the screen can be paused and resumed further down.
        val controller = Robolectric.buildActivity(PartnerActivity::class.java).setup()
        val partner = controller.get()
        val player = partner.findViewById<View>(R.id.videoPlayer)
        // Before any tap, exactly one text starts with 合伙招募 and it reads not playing; no
        // full-screen label is present.
        assertEquals(listOf("合伙招募\n未播放"), player.texts().filter { it.startsWith("合伙招募") })
        assertTrue("全屏" !in player.texts())
        // It plays on a tap, pauses and resumes with the screen.
        fun status() = player.texts().first { it.startsWith("合伙招募") }
        (player as android.view.ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.first { it is android.widget.TextView && it.text.startsWith("合伙招募") }.performClick() }
        // The tap goes to the first direct TextView child whose text starts with 合伙招募; the status
        // then follows the lifecycle: playing, paused, playing again.
        assertEquals("合伙招募\n播放中", status())
        controller.pause()
        assertEquals("合伙招募\n已暂停", status())
        controller.resume()
        assertEquals("合伙招募\n播放中", status())

        // GOLD selects the agent agreement, shown as a PDF screen; next() yields the intent it
        // started.
        ActivityManager.go2LoadPdf(partner, LoadPdfEnum.GOLD)
        var pdf = open<LoadPdfActivity>(next()!!)
        assertEquals("代理协议", pdf.text(R.id.tv_header_title))
        // Agreeing starts SaveAgentInfoActivity, checked by class name only; rejecting finishes
        // the screen.
        pdf.findViewById<View>(R.id.tv_agree).performClick()
        assertEquals("com.zenmetec.traveler.agent.view.SaveAgentInfoActivity", next()!!.component!!.className)
        pdf.findViewById<View>(R.id.tv_reject).performClick()
        assertTrue(pdf.isFinishing)

        // The text agreement's body begins with its own title followed by a blank line.
        ActivityManager.go2LoadTxt(partner, LoadTxtEnum.HOT_SERVICE_AGREEMENT)
        val txt = open<LoadTxtActivity>(next()!!)
        assertEquals("帮上热门服务协议", txt.text(R.id.tv_header_title))
        assertTrue(txt.text(R.id.tv_privacy_policy).startsWith("帮上热门服务协议\n\n一、服务内容"))
    }
}
