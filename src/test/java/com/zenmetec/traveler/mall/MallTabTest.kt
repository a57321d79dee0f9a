/*
 * Tests the mall tab of MainActivity against TestServer, using helpers from the news tests (start,
 * fragment, rows, texts). The first test opens tab 2 and waits for three items. It then checks the
 * header and that only the third row shows a video player, plays that video and leaves the tab to
 * see it pause. The second test builds MallDebugActivity and checks that the only text in its
 * content view is the header title.
 */
package com.zenmetec.traveler.mall

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.mall.view.MallDebugActivity
import com.zenmetec.traveler.mall.view.TabMallFragment
import com.zenmetec.traveler.news.fragment
import com.zenmetec.traveler.news.rows
import com.zenmetec.traveler.news.start
import com.zenmetec.traveler.news.texts
import com.zenmetec.traveler.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallTabTest {

    /** The 精品展示 tab lists images and videos; a playing video pauses when the tab is left. */
    @Test
    fun tabListsImagesAndVideosAndPausesTheVideo() {
        // The app is pointed at the test server before the activity starts.
        TestServer.use()
        val main = start(MainActivity::class.java)
        val tabs = main.findViewById<ViewGroup>(R.id.tab_navigation)
        tabs.getChildAt(2).performClick()
        // The list loads asynchronously, so the test waits for mList to hold three items before
        // reading any rows.
        await { main.fragment(TabMallFragment::class.java)?.mList?.size == 3 }
        val tab = main.fragment(TabMallFragment::class.java)!!.requireView()
        assertEquals("精品展示", tab.findViewById<TextView>(R.id.tv_header_title).text.toString())
        assertEquals(View.GONE, tab.findViewById<View>(R.id.iv_back).visibility)
        val players = tab.findViewById<RecyclerView>(R.id.recycler_view).rows()
            .map { it.findViewById<StandardGSYVideoPlayer>(R.id.video_player) }
        // Only the third item is a video, and image rows hide the player.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), players.map { it.visibility })

        val video = players[2]
        (0 until video.childCount).map { video.getChildAt(it) }.first { it.texts().any { t -> t.contains("未播放") } }.performClick()
        assertTrue(video.texts().any { it.contains("播放中") })
        tabs.getChildAt(0).performClick()
        // Switching to tab 0 must pause the player, which its state text 已暂停 shows.
        await { video.texts().any { it.contains("已暂停") } }
    }

    /** The module launcher left from the mall's own app shows its layout. */
    @Test
    fun debugLauncherShowsItsLayout() {
        // texts() collects every text in the content view, and here that is only 精品展示.
        assertEquals(listOf("精品展示"), start(MallDebugActivity::class.java).window.decorView.findViewById<View>(android.R.id.content).texts())
    }
}
