/*
 * Robolectric tests of the news feature: the home section of newest news, the paged news list with
 * load more, a failed page and refresh, the detail's WebView content, and news in the search
 * screen with highlighted keywords and an empty view. Each test seeds the fake server with
 * useInfoServer, starts a screen and polls with await until a fragment has a view and holds the
 * expected list size. Fragments are found by the kit's fragment helper, which also searches child
 * fragments. Intents are read with started or open, which skip queued intents for other
 * activities.
 */
package com.zenmetec.traveler.news

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.mvvmframex.base.rxhttp.Url
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tamsiree.rxui.view.tablayout.TGlideTabLayout
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.zenmetec.traveler.await
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.news.view.NewsDetailActivity
import com.zenmetec.traveler.news.view.NewsListActivity
import com.zenmetec.traveler.news.view.NewsPageListFragment
import com.zenmetec.traveler.news.view.NewsUnpageListFragment
import com.zenmetec.traveler.news.view.SearchNewsListFragment
import com.zenmetec.traveler.view.MainActivity
import com.zenmetec.traveler.view.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsTest {

    /** The words of a title drawn in the primary colour. */
    private fun View.highlighted(): List<String> = (findViewById<TextView>(R.id.tv_title).text as Spanned).let { t ->
        t.getSpans(0, t.length, ForegroundColorSpan::class.java)
            .filter { it.foregroundColor == resources.getColor(R.color.primary) }
            .map { t.subSequence(t.getSpanStart(it), t.getSpanEnd(it)).toString() }
    }

    /** The home section (three newest, with their age), 更多 → the paged list (a failed page asked again), a row → the detail. */
    @Test
    fun homeSectionListAndDetail() {
        useInfoServer()
        val main = start(MainActivity::class.java)
        // Waits until the section fragment has a view and its three newest items.
        await { main.fragment(NewsUnpageListFragment::class.java)?.mList?.size == 3 }
        val section = main.fragment(NewsUnpageListFragment::class.java)!!.requireView()
        assertEquals("最新资讯", section.text(R.id.tv_item))
        val rows = section.findViewById<RecyclerView>(R.id.rv).rows()
        assertEquals(listOf("房车露营地新规发布", "国庆房车出游攻略", "新手驾驶房车注意事项"), rows.map { it.text(R.id.tv_title) })
        // The newest item's age keeps growing while the test runs, so only its form is checked.
        assertTrue(rows[0].text(R.id.tv_duration).matches(Regex("\\d+分钟前")))
        assertEquals(listOf("5小时前", "3天前"), rows.drop(1).map { it.text(R.id.tv_duration) })
        // The first row's divider is hidden.
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.divider).visibility)

        section.click(R.id.tv_more)
        // open starts the list screen with the intent that 更多 produced.
        val list = open(NewsListActivity::class.java)
        assertEquals("最新资讯", list.findViewById<TextView>(R.id.tv_header_title).text.toString())
        val page = list.fragment(NewsPageListFragment::class.java)!!
        // The first page holds 15 of the 20 news items.
        await { page.mList.size == 15 }
        val refresh = page.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val server = Url.baseUrl
        // Load more is retried inside the poll until the page shows the network-failure text.
        Url.baseUrl = "http://127.0.0.1:1/" // nothing listens: the next page fails
        await { refresh.autoLoadMore(); page.requireView().texts().contains("网络连接失败，请检查网络") }
        Url.baseUrl = server
        // With the server restored, the failed page is asked for again and brings the list to all
        // 20.
        await { refresh.autoLoadMore(); page.mList.size == 20 }
        // Refresh reloads only the first page, so the list goes back to 15.
        await { refresh.autoRefresh(); page.mList.size == 15 }

        // Row 1 is the second newest item, whose id in the data is 302.
        page.requireView().findViewById<RecyclerView>(R.id.recycler_view).rows()[1].performClick()
        val intent = started(NewsDetailActivity::class.java)
        assertEquals("302", intent.getStringExtra("newsId"))
        val detail = start(NewsDetailActivity::class.java, intent)
        await { detail.findViewById<TextView>(R.id.tv_header_title).text.toString() == "国庆房车出游攻略" }
        // The detail loads its HTML with a base URL: the title in an h3 tag, followed by the
        // content.
        val html = shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("国庆房车出游攻略</h3><p>错峰出行"))
    }

    /** News in the search screen, the keyword highlighted, 全部 → the 资讯 tab, its own empty view. */
    @Test
    fun searchHighlightsAndShowsItsEmptyView() {
        useInfoServer()
        val search = start(SearchActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("latLng", LatLng(30.25, 120.15)))
        // If the button reads 取消, it is tapped first. The tap after typing then runs the search,
        // and pending transactions are executed so the result fragments exist.
        fun find(words: String) {
            if (search.findViewById<TextView>(R.id.tv_ok_cancel).text == "取消") search.findViewById<View>(R.id.tv_ok_cancel).performClick()
            search.findViewById<EditText>(R.id.et_search).setText(words)
            search.findViewById<View>(R.id.tv_ok_cancel).performClick()
            search.supportFragmentManager.executePendingTransactions()
        }
        find("房车")
        // The combined 全部 results hold three news items for 房车.
        await { search.fragment(SearchNewsListFragment::class.java)?.mList?.size == 3 }
        val all = search.fragment(SearchNewsListFragment::class.java)!!.requireView()
        assertEquals("房车-资讯", all.text(R.id.tv_item))
        // Only the keyword is highlighted, not the rest of the title.
        assertEquals(listOf("房车"), all.findViewById<RecyclerView>(R.id.rv).rows()[1].highlighted())

        all.click(R.id.tv_more)
        val tabs = search.findViewById<TGlideTabLayout>(R.id.tab_layout)
        // 更多 moves the tabs to index 2, whose paged news fragment loads the same three items.
        await { tabs.currentTab == 2 && search.fragment(NewsPageListFragment::class.java)?.mList?.size == 3 }

        find("无此内容")
        // The 资讯 tab is selected directly, and its loading layout shows its own empty text.
        search.findViewById<TGlideTabLayout>(R.id.tab_layout).setCurrentTab(2)
        await { search.fragment(NewsPageListFragment::class.java)?.view?.findViewById<View>(R.id.loading_layout)?.texts()?.contains("没有找到相关资讯") == true }
    }
}
