/*
 * Checks UserTravelDetailActivity both as another user's page, reached from a note, and as one's
 * own page. From the first 附近 row, the avatar leads to traveler02's page. There the header, follow
 * toggling, the followed-list link and the published notes are checked against fixed data. On
 * one's own page the ⋯ menu offers only delete, which is confirmed before the note goes. A last
 * test builds the module's debug launcher and reads its layout text.
 */
package com.zenmetec.traveler.community

import android.content.Intent
import android.widget.TextView
import com.zenmetec.traveler.community.CommunityKit.rows
import com.zenmetec.traveler.community.CommunityKit.until
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.myenum.FollowFanEnum
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.zenmetec.traveler.community.view.UserTravelDetailActivity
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

@RunWith(RobolectricTestRunner::class)
class UserPageTest {
    @Before
    fun server() = CommunityKit.server()

    /** Another user's page: name, counts, follow and unfollow, the followed list, the user's notes. */
    @Test
    fun userPage() {
        MineKit.login(MineKit.newUser())
        // The avatar on the first nearby row opens its author's page through a started Intent.
        CommunityKit.list(CommunityKit.tab(), TravelNotesListEnum.NEARBY).let { rows(it.requireView(), 1)[0].click(R.id.iv_avatar) }
        val user = Robolectric.buildActivity(UserTravelDetailActivity::class.java, next()).setup().get()
        val head = user.window.decorView
        until { head.text(R.id.tv_name) == "海边的风" }
        // The user does not follow yet, so the button reads + 关注, and each count shows as a
        // number, a newline and a label.
        assertEquals(listOf("+ 关注", "2\n游记"), listOf(head.text(R.id.tv_concern), head.text(R.id.tv_travels_count)))
        // Reads the fan count by stripping its label, so "7\n粉丝" gives 7, and the check holds
        // whatever count the server starts with.
        val fans = { head.text(R.id.tv_fans_count).removeSuffix("\n粉丝").toInt() }
        val before = fans()
        head.click(R.id.tv_concern)
        // Following raises the fan count by one, and the three changes are waited on together.
        until { toast() == "关注成功" && head.text(R.id.tv_concern) == "已关注" && fans() == before + 1 }
        // Unfollowing asks first.
        head.click(R.id.tv_concern)
        MineKit.sure()
        until { toast() == "取消关注成功" && head.text(R.id.tv_concern) == "+ 关注" }
        head.click(R.id.tv_followers_count)
        // The followed-list link passes the list type and the page owner's username.
        next().let { assertEquals(listOf(FollowFanEnum.FOLLOWERS, "traveler02"), listOf(it.getSerializableExtra("type"), it.getStringExtra("username"))) }
        val notes = CommunityKit.list(user.supportFragmentManager, TravelNotesListEnum.PUBLISHED).requireView()
        // The test expects both of traveler02's notes, in the order the list shows them.
        assertEquals(listOf("八达岭房车营地", "西湖断桥"), rows(notes, 2).map { it.text(R.id.tv_location) })
    }

    /** On one's own page ⋯ offers only 删除, which asks first and then deletes the note. */
    @Test
    fun deleteOwnNote() {
        val user = MineKit.newUser()
        MineKit.login(user)
        // The note exists before the page is built, so the page's list shows it as its only row.
        CommunityKit.note("要删除的")
        // The page is opened directly, with the user's own name as the username extra.
        val page = Robolectric.buildActivity(UserTravelDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UserTravelDetailActivity::class.java).putExtra("username", user)).setup().get()
        val notes = CommunityKit.list(page.supportFragmentManager, TravelNotesListEnum.PUBLISHED).requireView()
        rows(notes, 1)[0].click(R.id.tv_more)
        // On one's own note the menu has one item, where another user's note offers two.
        val menu = CommunityKit.pop(1)
        assertEquals("删除", menu[0].text(R.id.tv_apk))
        menu[0].performClick()
        MineKit.sure()
        until { toast() == "删除成功" }
        rows(notes, 0)
        // Afterwards both the list and the server must be empty.
        assertEquals(0, CommunityApi.getPublishedTravelNotes(1, 15, user, 0).blockingFirst().content.size)
    }

    /** The module's launcher shows its layout. */
    @Test
    fun debugLauncher() {
        val debug = Robolectric.buildActivity(CommunityDebugActivity::class.java).setup().get()
        // The content view's first child is a TextView reading 社区.
        assertEquals("社区", (debug.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
    }
}
