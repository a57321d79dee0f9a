/*
 * Drives the 我的 tab and the screens it opens under Robolectric, against the server that
 * CommunityKit.server() sets up before each test. Each test seeds relations with blocking
 * CommunityApi calls, switching users through MineKit.login, before it builds the tab, so the tab
 * loads the state those calls left. A screen opened by a click is reached by taking the started
 * Intent with next() and building the activity from it. until polls for results that arrive
 * asynchronously. The assertions rely on fixed server data: note 501 by traveler02 (海边的风) at 西湖断桥,
 * and traveler01 named 山野旅人.
 */
package com.zenmetec.traveler.community

import android.Manifest
import android.view.View
import com.zenmetec.traveler.community.CommunityKit.rows
import com.zenmetec.traveler.community.CommunityKit.until
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.zenmetec.traveler.community.qo.CreateCommentQo
import com.zenmetec.traveler.community.qo.LikeQo
import com.zenmetec.traveler.community.view.CommentListActivity
import com.zenmetec.traveler.community.view.FollowersFansActivity
import com.zenmetec.traveler.community.view.LikeCollectTabActivity
import com.zenmetec.traveler.community.view.MessageActivity
import com.zenmetec.traveler.community.view.MessageListActivity
import com.zenmetec.traveler.mine.MineKit
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyTravelTest {
    @Before
    fun server() = CommunityKit.server()

    /** A new user with a note, logged in. */
    private fun userWithNote() = MineKit.newUser().also { MineKit.login(it); CommunityKit.note("我的第一篇") }

    /** 我的: the counts; 关注 lists the followed to unfollow, 粉丝 the fans to follow back; the liked notes. */
    @Test
    fun myTravel() {
        // Order matters here. traveler01 follows the new user while logged in as traveler01, and
        // then the new user follows traveler02 and likes note 501. That leaves one fan, one
        // followed user and one liked note.
        val user = userWithNote()
        MineKit.login("traveler01")
        CommunityApi.concernSb(user).blockingFirst()
        MineKit.login(user)
        CommunityApi.concernSb("traveler02").blockingFirst()
        CommunityApi.like(LikeQo().apply { ownerId = "501"; toUsername = "traveler02" }).blockingFirst()
        val (_, tab) = MineKit.mineTab()
        // The counts load asynchronously, so the test waits on one of them and then reads the
        // others together.
        until { tab.text(R.id.tv_followers_count) == "关注 1" }
        assertEquals(listOf("游记 1", "粉丝 1"), listOf(tab.text(R.id.tv_travels_count), tab.text(R.id.tv_fans_count)))
        // ll_clean is the entry cleanerScan expects a cleaner account to see, and an ordinary user
        // must not see it.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.ll_clean).visibility)
        tab.click(R.id.tv_travels_count)
        // Tapping the note count starts an activity whose username extra is the logged-in user.
        assertEquals(user, next().getStringExtra("username"))

        tab.click(R.id.tv_followers_count)
        // The same activity class serves both the follows and the fans lists, and the extras of
        // the started Intent decide which one it shows.
        val follows = Robolectric.buildActivity(FollowersFansActivity::class.java, next()).setup().get().window.decorView
        assertEquals(listOf("海边的风", "已关注"), rows(follows, 1)[0].let { listOf(it.text(R.id.tv_name), it.text(R.id.tv_concern)) })
        // Unfollowing asks for confirmation, which MineKit.sure() accepts, and then rows is called
        // again expecting no rows.
        rows(follows, 1)[0].click(R.id.tv_concern)
        MineKit.sure()
        until { toast() == "取消关注成功" }
        rows(follows, 0)
        tab.click(R.id.tv_fans_count)
        val fans = Robolectric.buildActivity(FollowersFansActivity::class.java, next()).setup().get().window.decorView
        // traveler01 follows the user but is not followed back, so the button reads 关注 and flips
        // to 已关注 on the same row once tapped.
        assertEquals(listOf("山野旅人", "关注"), rows(fans, 1)[0].let { listOf(it.text(R.id.tv_name), it.text(R.id.tv_concern)) })
        rows(fans, 1)[0].click(R.id.tv_concern)
        until { toast() == "关注成功" && rows(fans, 1)[0].text(R.id.tv_concern) == "已关注" }

        tab.click(R.id.cl_like_collect)
        val likes = Robolectric.buildActivity(LikeCollectTabActivity::class.java, next()).setup().get()
        // The liked list is a fragment inside LikeCollectTabActivity, picked out by
        // TravelNotesListEnum.LIKE.
        val liked = CommunityKit.list(likes.supportFragmentManager, TravelNotesListEnum.LIKE)
        assertEquals("西湖断桥", rows(liked.requireView(), 1)[0].text(R.id.tv_location))
    }

    /** 我的消息: a comment and a like on one's note, each opening the note's comments. */
    @Test
    fun messages() {
        val user = userWithNote()
        // The user's single published note supplies the server id that the comment and the like
        // target.
        val note = CommunityApi.getPublishedTravelNotes(1, 15, user, 0).blockingFirst().content.single()
        MineKit.login("traveler01")
        // traveler01 comments and likes so that the user, once logged back in, has two messages
        // waiting.
        CommunityApi.createComment(CreateCommentQo().apply { ownerId = note.id; toUsername = user; content = "拍得真好" }).blockingFirst()
        CommunityApi.like(LikeQo().apply { ownerId = note.id; toUsername = user }).blockingFirst()
        MineKit.login(user)
        val (_, tab) = MineKit.mineTab()
        tab.click(R.id.cl_message)
        val messages = Robolectric.buildActivity(MessageActivity::class.java, next()).setup().get()
        // Each pair holds a message category row and the text its first message must show: the
        // comment body, or the fixed text of a like.
        for ((row, text) in listOf(R.id.cl_comment to "拍得真好", R.id.cl_like to "赞了你的旅行志")) {
            messages.click(row)
            val list = Robolectric.buildActivity(MessageListActivity::class.java, next()).setup().get()
            val message = rows(list.window.decorView, 1)[0]
            assertEquals(listOf("山野旅人", text), listOf(message.text(R.id.tv_name), message.text(R.id.tv_content)))
            // Both kinds of message show the note's attachment.
            assertEquals(View.VISIBLE, message.findViewById<View>(R.id.rv_attachment).visibility)
            // Either message opens CommentListActivity carrying the whole note as itemData,
            // matched here by id.
            message.performClick()
            next().let {
                assertEquals(CommentListActivity::class.java.name, it.component!!.className)
                assertEquals(note.id, (it.getSerializableExtra("itemData") as TravelNoteDto).id)
            }
        }
    }

    /** A cleaner's 我的 shows the scan entry, which opens the scanner. */
    @Test
    fun cleanerScan() {
        // The camera and storage permissions are granted beforehand for the scanner that the click
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        MineKit.login("cleaner01")
        val (_, tab) = MineKit.mineTab()
        // The scan entry shows only once the account's info has loaded, so the test waits for it
        // to appear.
        until { tab.findViewById<View>(R.id.ll_clean).visibility == View.VISIBLE }
        tab.click(R.id.ll_clean)
        // The started Intent names the ZXing library's CaptureActivity by class name.
        assertEquals("com.yzq.zxinglibrary.android.CaptureActivity", next().component!!.className)
    }
}
