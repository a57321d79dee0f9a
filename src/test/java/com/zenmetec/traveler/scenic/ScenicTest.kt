/*
 * Drives the scenic-spot screens under Robolectric against the info test server: the home strip of
 * nearby spots in MainActivity, the paged two-column list with its detail screen, and the scenic
 * results inside SearchActivity. Each test starts its activities with the shared helpers, changes
 * the place or the keyword, then checks rows, texts and started intents. A place posted on the
 * event bus, or passed as the latLng extra, decides what each screen lists, and the westLake
 * coordinates tie the strip, the list and the search together.
 */
package com.zenmetec.traveler.scenic

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.JsonArray
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tamsiree.rxui.view.tablayout.TGlideTabLayout
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.dto.PoiDto
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.news.fragment
import com.zenmetec.traveler.news.open
import com.zenmetec.traveler.news.rows
import com.zenmetec.traveler.news.start
import com.zenmetec.traveler.news.started
import com.zenmetec.traveler.news.texts
import com.zenmetec.traveler.news.useInfoServer
import com.zenmetec.traveler.scenic.view.ScenicDetailActivity
import com.zenmetec.traveler.scenic.view.ScenicListActivity
import com.zenmetec.traveler.scenic.view.ScenicPageListFragment
import com.zenmetec.traveler.scenic.view.ScenicUnpageListFragment
import com.zenmetec.traveler.scenic.view.SearchScenicListFragment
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
class ScenicTest {
    /**
     * Coordinates sent both as the picked place and as the latLng extra; the list intent is later
     * checked against this latitude.
     */
    private val westLake = LatLng(30.2467, 120.1484)

    /** The home strip (nearest six), reloaded for a picked place; 更多 opens the list there; the empty hint. */
    @Test
    fun homeStripFollowsThePlace() {
        // Set up before any activity is started, so the first load already goes to it.
        useInfoServer()
        val main = start(MainActivity::class.java)
        fun strip() = main.fragment(ScenicUnpageListFragment::class.java)
        // strip() looks the fragment up again on every call rather than holding one reference, so
        // the wait sees whatever instance is current.
        await { strip()?.mList?.size == 6 }
        assertEquals("热门景区", strip()!!.requireView().text(R.id.tv_item))

        // Posting a PoiDto tagged as the home location acts as picking a place; the strip must
        // reload so that 西湖 comes first while the count stays at six.
        LiveEventBus.get("EKEY_ADD_LOCATION", PoiDto::class.java)
            .post(PoiDto(name = "西湖", latitude = westLake.latitude, longitude = westLake.longitude, tag = "PKEY_HOME_LOCATION_TAG"))
        await { strip()?.mList?.firstOrNull()?.title == "西湖" }
        val view = strip()!!.requireView()
        assertEquals(6, strip()!!.mList.size)
        // Row 0 shows the spot's title and then its tag text, in that order.
        assertEquals(listOf("西湖", "淡妆浓抹总相宜"), view.findViewById<RecyclerView>(R.id.rv).rows()[0].texts())
        // 更多 starts ScenicListActivity with the picked place as its latLng extra; only the
        // latitude is compared, with zero tolerance.
        view.click(R.id.tv_more)
        val intent = started(ScenicListActivity::class.java)
        assertEquals(westLake.latitude, intent.getParcelableExtra<LatLng>("latLng")!!.latitude, 0.0)

        // Replaces the data's scenicSpots with an empty array; a second MainActivity must then
        // show the empty hint instead of rows.
        TestServer.use("no-scenic-data.json") { add("scenicSpots", JsonArray()) }
        val empty = start(MainActivity::class.java)
        await { empty.fragment(ScenicUnpageListFragment::class.java)?.view?.texts()?.contains("附近暂无景区哦，换个地点看看") == true }
    }

    /** The two-column list, 15 a page, and a card opening the detail with its HTML. */
    @Test
    fun listPagesAndOpensTheDetail() {
        useInfoServer()
        // The list is started with the latLng extra, and its header title matches the home
        // strip's.
        val list = start(ScenicListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ScenicListActivity::class.java).putExtra("latLng", westLake))
        assertEquals("热门景区", list.findViewById<TextView>(R.id.tv_header_title).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Two spans, so the cards are laid out in two columns.
        assertEquals(2, (rv.layoutManager as StaggeredGridLayoutManager).spanCount)
        await { rv.adapter!!.itemCount == 15 }
        // autoLoadMore runs inside the condition, so each check asks for the next page again;
        // going from 15 to 18 means the second page holds three spots.
        await { list.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore(); rv.adapter!!.itemCount == 18 }

        // The card's tag is the same text the strip row shows for this spot; clicking the card
        // opens ScenicDetailActivity.
        val card = rv.rows()[0]
        assertEquals("淡妆浓抹总相宜", card.text(R.id.tv_tag))
        card.performClick()
        val detail = open(ScenicDetailActivity::class.java)
        await { detail.findViewById<TextView>(R.id.tv_title).text.toString() == "西湖" }
        // The description is loaded as HTML through loadDataWithBaseURL, which the WebView shadow
        // records; only a phrase within it is checked.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("三面环山"))
        // The back icon finishes the detail screen.
        detail.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(detail.isFinishing)
    }

    /** Scenic spots in the search screen, 全部 → the 景区 tab, its own empty view. */
    @Test
    fun searchFindsSpotsAndShowsItsEmptyView() {
        useInfoServer()
        // The search screen gets the same latLng extra as the list.
        val search = start(SearchActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("latLng", westLake))
        // find types words and submits them; if the button reads 取消, a search is already showing,
        // so it is clicked once to leave it before typing, and executePendingTransactions commits
        // the fragment changes so the lookups below can see them.
        fun find(words: String) {
            if (search.findViewById<TextView>(R.id.tv_ok_cancel).text == "取消") search.findViewById<View>(R.id.tv_ok_cancel).performClick()
            search.findViewById<EditText>(R.id.et_search).setText(words)
            search.findViewById<View>(R.id.tv_ok_cancel).performClick()
            search.supportFragmentManager.executePendingTransactions()
        }
        find("湖")
        // The 全部 page shows one matching spot under a header made of the keyword plus the 景区
        // label.
        await { search.fragment(SearchScenicListFragment::class.java)?.mList?.size == 1 }
        val all = search.fragment(SearchScenicListFragment::class.java)!!.requireView()
        assertEquals("湖-景区", all.text(R.id.tv_item))
        assertEquals("淡妆浓抹总相宜", all.findViewById<RecyclerView>(R.id.rv).rows()[0].text(R.id.tv_about))

        // 更多 in that summary switches the tab layout to index 1, where ScenicPageListFragment
        // lists the same spot.
        all.click(R.id.tv_more)
        await { search.findViewById<TGlideTabLayout>(R.id.tab_layout).currentTab == 1 }
        await { search.fragment(ScenicPageListFragment::class.java)?.mList?.map { it.title } == listOf("西湖") }

        // A keyword with no match, then tab 1 chosen by hand; the paged list's loading layout
        // shows its own empty text.
        find("无此内容")
        search.findViewById<TGlideTabLayout>(R.id.tab_layout).setCurrentTab(1)
        await { search.fragment(ScenicPageListFragment::class.java)?.view?.findViewById<View>(R.id.loading_layout)?.texts()?.contains("没有找到相关景区") == true }
    }
}
