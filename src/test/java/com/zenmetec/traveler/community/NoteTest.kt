/*
 * Tests the note rows of the 发现 tab's 附近 list and where they lead: liking, following, the ⋯ menu,
 * links out, comments and bidding to make a note hot. nearby() builds a fresh tab and returns the
 * list with its first row, which in the fixed data is note 501 by traveler02 at 西湖断桥. open()
 * checks that the last started Intent targets the expected activity and returns one of its extras,
 * so a click followed by open both asserts the target and exposes the data passed. Server effects
 * are checked by calling CommunityApi directly, and UI effects are polled with until.
 */
package com.zenmetec.traveler.community

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.mvvmframex.base.view.BaseWebActivity
import com.zenmetec.traveler.common.myenum.LoadTxtEnum
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.HotOrderQo
import com.zenmetec.traveler.common.view.LocationActivity
import com.zenmetec.traveler.community.CommunityKit.pop
import com.zenmetec.traveler.community.CommunityKit.rows
import com.zenmetec.traveler.community.CommunityKit.until
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.zenmetec.traveler.community.view.BeHotActivity
import com.zenmetec.traveler.community.view.CommentListActivity
import com.zenmetec.traveler.community.view.TravelNotesFragment
import com.zenmetec.traveler.community.view.UserTravelDetailActivity
import com.zenmetec.traveler.mine.MineKit
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.edit
import com.zenmetec.traveler.mine.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NoteTest {
    @Before
    fun server() = CommunityKit.server()

    /** The 附近 list of a new 发现 tab and its first row, note 501 of traveler02. */
    private fun nearby(): Pair<TravelNotesFragment, View> {
        // The cast to TravelNotesFragment lets links() read mWXWebShareQo.
        val list = CommunityKit.list(CommunityKit.tab(), TravelNotesListEnum.NEARBY) as TravelNotesFragment
        return list to rows(list.requireView(), 1)[0]
    }

    /**
     * Takes the next started Intent, asserts its target class name and returns the named extra.
     * The !! calls fail the test if the Intent has no component or no extras.
     */
    private fun open(screen: Class<*>, extra: String) = next().also { assertEquals(screen.name, it.component!!.className) }.extras!!.get(extra)

    /** A note's like, follow and ⋯ (收藏, 取消收藏, 帮上热门) change it on the server and in the row. */
    @Test
    fun likeFollowCollect() {
        val user = MineKit.newUser()
        MineKit.login(user)
        val (list, row) = nearby()
        // The starting count is read rather than assumed, so the check holds whatever count the
        // server starts with.
        val likes = row.text(R.id.tv_like).toInt()
        // This is a lambda so that each call queries the server again after the row has updated.
        val liked = { CommunityApi.getLikeTravelNotes(1, 15, user).blockingFirst().content.map { it.id } }
        row.click(R.id.tv_like)
        // A like adds one to the count, so 3 would become 4, and a second tap brings it back to 3.
        until { row.text(R.id.tv_like) == "${likes + 1}" }
        assertEquals(listOf("501"), liked())
        row.click(R.id.tv_like)
        until { row.text(R.id.tv_like) == "$likes" }
        assertEquals(listOf<String>(), liked())

        row.click(R.id.tv_concern)
        // The first row is looked up afresh. Once the author is followed the button is gone, and
        // the server lists traveler02 as the user's only followed user.
        until { rows(list.requireView(), 1)[0].findViewById<View>(R.id.tv_concern).visibility == View.GONE }
        assertEquals("traveler02", CommunityApi.getFollowers(1, 15, user).blockingFirst().content.single().username)

        // Each call reopens the ⋯ menu on the current first row and returns its two items. Index 0
        // is 帮上热门, and index 1 toggles between 收藏 and 取消收藏.
        val menu = { rows(list.requireView(), 1)[0].click(R.id.tv_more); pop(2) }
        val collected = { CommunityApi.getCollectTravelNotes(1, 15, user).blockingFirst().content.size }
        assertEquals("收藏", menu()[1].text(R.id.tv_apk))
        menu()[1].performClick()
        until { toast() == "收藏成功" }
        assertEquals(1, collected())
        // After the server change the reopened menu offers the opposite action.
        assertEquals("取消收藏", menu()[1].text(R.id.tv_apk))
        menu()[1].performClick()
        until { toast() == "取消收藏成功" }
        assertEquals(0, collected())
        menu()[0].performClick()
        // 帮上热门 passes the note id to BeHotActivity.
        assertEquals("501", open(BeHotActivity::class.java, "id"))
    }

    /** A note's comment, author, place, panorama and share; logged out, like asks to log in. */
    @Test
    fun links() {
        // Nobody is logged in yet, so liking shows the login prompt dialog instead.
        nearby().second.click(R.id.tv_like)
        assertEquals("未登录，是否去登录？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_content).text)

        MineKit.login("traveler01")
        val (list, row) = nearby()
        row.click(R.id.tv_comment)
        // Comment opens CommentListActivity with the whole note object, not only its id.
        assertEquals("501", (open(CommentListActivity::class.java, "itemData") as TravelNoteDto).id)
        row.click(R.id.iv_avatar)
        assertEquals("traveler02", open(UserTravelDetailActivity::class.java, "username"))
        row.click(R.id.tv_location)
        assertEquals("西湖断桥", open(LocationActivity::class.java, "location"))
        row.click(R.id.tv_panorama)
        // Only the end of the URL is checked, so the server's base address does not affect the
        // test.
        assertTrue(open(BaseWebActivity::class.java, "url").toString().endsWith("/files/pano501.jpg"))
        row.click(R.id.tv_share)
        // Share fills the fragment's WeChat share data, whose title joins the author's nickname
        // and the note's place.
        assertEquals("海边的风在西湖断桥发布了动态，快来看吧！", list.mWXWebShareQo.title)
    }

    /** CommentListActivity: the note on top, an empty comment refused, one sent, then deleted. */
    @Test
    fun comments() {
        MineKit.login(MineKit.newUser())
        nearby().second.click(R.id.tv_comment)
        val comments = Robolectric.buildActivity(CommentListActivity::class.java, next()).setup().get()
        // rv_travel_detail holds the note itself as its single row, above the comment list.
        val note = rows(comments.findViewById<RecyclerView>(R.id.rv_travel_detail), 1)[0]
        assertEquals("开着房车环西湖，傍晚的断桥美极了。", note.text(R.id.tv_content))
        // Sending with an empty box is refused with a toast.
        comments.click(R.id.tv_send)
        assertEquals("请填写评论内容", toast())
        comments.edit(R.id.et_content, "真美")
        comments.click(R.id.tv_send)
        val list = comments.findViewById<RecyclerView>(R.id.recycler_view)
        // The new comment appears as the second of two rows.
        until { list.adapter!!.itemCount == 2 && rows(list, 2)[1].text(R.id.tv_content) == "真美" }
        rows(list, 2)[1].click(R.id.iv_more)
        // Its menu holds a single item, delete, which MineKit.sure() confirms, and the list then
        // drops back to one row.
        pop(1)[0].performClick()
        MineKit.sure()
        until { list.adapter!!.itemCount == 1 }
    }

    /** BeHotActivity: the rule, the total for a bid, the agreement, and checkout with a HOT order, to the cent. */
    @Test
    fun beHot() {
        MineKit.login("traveler01")
        nearby().second.click(R.id.tv_more)
        pop(2)[0].performClick()
        val hot = Robolectric.buildActivity(BeHotActivity::class.java, next()).setup().get()
        // tv_term is filled when the bid rule loads, so the test waits on it before reading the
        // other fields.
        until { hot.text(R.id.tv_term) == "1个月" }
        assertEquals("当前最高竞价金额：20元\n竞拍成功后排名会变成第一", hot.text(R.id.tv_most))
        assertEquals("5.0元", hot.text(R.id.tv_base_price))
        hot.edit(R.id.et_price, "12.5")
        // The total is the bid plus the base price with two decimals: 12.5 + 5.0 = 17.50.
        assertEquals("17.50", hot.text(R.id.tv_total_price))
        val agreement = hot.findViewById<TextView>(R.id.cb_protocol)
        (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java)[0].onClick(agreement)
        // The agreement link inside the checkbox text is a ClickableSpan, and invoking it opens
        // the hot-service agreement text.
        assertEquals(LoadTxtEnum.HOT_SERVICE_AGREEMENT, next().getSerializableExtra("IKEY_LOAD_TXT_ENUM"))
        hot.click(R.id.tv_pay)
        val order = next().getSerializableExtra("mBaseOrderQo") as BaseOrderQo
        // Amounts travel in cents: 17.50 becomes totalPrice 1750, and the HotOrderQo holds bid
        // 1250 and base 500 as strings. The term, shown as 1个月, is 2592000000, which equals 30 ×
        // 24 × 3600 × 1000 milliseconds.
        assertEquals(listOf(OrderTypeEnum.HOT, 1750), listOf(order.orderType, order.totalPrice))
        (order.data as HotOrderQo).let { assertEquals(listOf("501", "1250", "500", "2592000000"), listOf(it.momentId, it.price, it.basePrice, it.term)) }
        // This checks that the conversion to cents is exact. In double arithmetic 19.99 × 100 is
        // 1998.999…, which truncation would turn into 1998 instead of 1999.
        hot.edit(R.id.et_price, "19.99")
        hot.click(R.id.tv_pay)
        assertEquals("1999", ((next().getSerializableExtra("mBaseOrderQo") as BaseOrderQo).data as HotOrderQo).price)
    }
}
