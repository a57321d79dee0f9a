/*
 * Walks one SearchActivity through blank input, a search, the history and a changed keyword. The
 * tv_ok_cancel button is the single control: it submits new text, and while it reads 取消 it returns
 * to the history shown by TabSearchFragment and stored in InfoManager. Results sit two fragment
 * levels down, with the summaries on the 全部 page and the paged lists on the 景区 and 资讯 tabs, so the
 * test reaches them through the child fragment managers.
 */
package com.zenmetec.traveler.shell

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenmetec.traveler.R
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.news.view.SearchNewsListFragment
import com.zenmetec.traveler.scenic.view.SearchScenicListFragment
import com.zenmetec.traveler.view.search.SearchActivity
import com.zenmetec.traveler.view.search.TabSearchFragment
import com.tamsiree.rxui.view.tablayout.TGlideTabLayout
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.Assert.assertEquals
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /** Blank keyword, a search with its 全部 summaries and their links to the 景区 and 资讯 tabs, then the history; new keywords search. */
    @Test
    fun search() {
        // Adds a news item whose title contains 西湖, so the 资讯 summary has a row for that keyword.
        TestServer.use("shell-search-data.json") {
            getAsJsonArray("news").add(JsonParser.parseString("""{"id":"391","title":"西湖边的房车营地","content":"<p>营地开放</p>","createAt":1696000000000,"updateAt":1696000000000}"""))
        }
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("latLng", LatLng(30.27, 120.15))).setup().get()
        val ok = search.findViewById<View>(R.id.tv_ok_cancel)
        fun tabs() = search.supportFragmentManager.findFragmentById(R.id.fl_fragment) as TabSearchFragment
        // There is no history yet, so the history block is hidden.
        assertEquals(View.GONE, tabs().requireView().findViewById<View>(R.id.ll_history).visibility)
        // An empty keyword only shows a toast.
        ok.performClick()
        assertEquals("请输入搜索关键字", toast())

        search.findViewById<EditText>(R.id.et_search).setText("西湖")
        // A search turns the button into 取消 and records the keyword once in the history.
        ok.performClick()
        assertEquals("取消", search.text(R.id.tv_ok_cancel))
        assertEquals(listOf("西湖"), InfoManager.getHistory())
        // child searches one level below TabSearchFragment's children and returns the first
        // fragment of the requested class.
        fun <T> child(type: Class<T>) = tabs().childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance(type).first()
        // Pending transactions are run on every check, and runCatching treats a missing fragment,
        // where first throws, as not ready yet.
        TestServer.waitUntil { search.supportFragmentManager.executePendingTransactions(); runCatching { child(SearchNewsListFragment::class.java).view }.getOrNull() != null }
        val scenic = child(SearchScenicListFragment::class.java).requireView()
        val news = child(SearchNewsListFragment::class.java).requireView()
        // Both summaries need rows and must be shown on screen.
        TestServer.waitUntil { listOf(scenic, news).all { it.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 && it.isShown } }
        assertEquals(listOf("西湖-景区", "西湖-资讯"), listOf(scenic, news).map { it.text(R.id.tv_item) })
        val pager = tabs().requireView().findViewById<ViewPager>(R.id.view_pager)
        scenic.findViewById<View>(R.id.tv_more).performClick()
        TestServer.waitUntil { pager.currentItem == 1 }
        // listed finds a direct child by simple class name and counts the rows in its recycler.
        fun listed(name: String) = tabs().childFragmentManager.fragments.first { it.javaClass.simpleName == name }
            .requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
        TestServer.waitUntil { listed("ScenicPageListFragment") > 0 }
        // The tab layout follows the pager to index 1.
        assertEquals(1, tabs().requireView().findViewById<TGlideTabLayout>(R.id.tab_layout).currentTab)
        news.findViewById<View>(R.id.tv_more).performClick()
        TestServer.waitUntil { pager.currentItem == 2 && listed("NewsPageListFragment") > 0 }

        // 取消 goes back to the history; a chip searches again without a second entry; 清空 empties it.
        fun history(): View {
            // history waits for the float_layout chips and then fetches the tab fragment's view
            // fresh rather than keeping an earlier one.
            TestServer.waitUntil { tabs().view?.findViewById<View>(R.id.float_layout) != null }
            return tabs().requireView()
        }
        // With 取消 showing, the click returns to the history: its title, the clear button and the
        // single keyword.
        ok.performClick()
        assertEquals(listOf("搜索历史", "清空", "西湖"), history().findViewById<View>(R.id.ll_history).texts())
        // Tapping the chip searches 西湖 again and fills the field, and the history still holds one
        // entry.
        history().findViewById<ViewGroup>(R.id.float_layout).getChildAt(0).performClick()
        TestServer.waitUntil { search.text(R.id.tv_ok_cancel) == "取消" }
        assertEquals("西湖", search.findViewById<EditText>(R.id.et_search).text.toString())
        assertEquals(listOf("西湖"), InfoManager.getHistory())
        // Back to the history and clear it: the block hides and the stored list is empty.
        ok.performClick()
        history().findViewById<View>(R.id.tv_delete).performClick()
        assertEquals(View.GONE, history().findViewById<View>(R.id.ll_history).visibility)
        assertEquals(emptyList<String>(), InfoManager.getHistory())

        // New keywords typed over the results turn 取消 back into 搜索.
        search.findViewById<EditText>(R.id.et_search).setText("西湖")
        ok.performClick()
        assertEquals("取消", search.text(R.id.tv_ok_cancel))
        // Changing the text over the results turns the button back to 搜索 without a click.
        search.findViewById<EditText>(R.id.et_search).setText("房车")
        assertEquals("搜索", search.text(R.id.tv_ok_cancel))
    }
}
