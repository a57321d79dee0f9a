/*
 * Covers the route planner in the 发现 tab. On the 规划 page collected notes are picked and saved as a
 * route, and on the 路线 page that route is opened, drawn and deleted. Before the tab loads, the
 * user is placed at a fixed point and collects notes 501 and 503, so the plan list has two rows.
 * PlanRouteActivity is built both from the saved route's Intent and from a bare RouteDto, and
 * CommunityKit.reset() runs after the test.
 */
package com.zenmetec.traveler.community

import android.content.Intent
import android.widget.CheckBox
import com.zenmetec.traveler.community.CommunityKit.rows
import com.zenmetec.traveler.community.CommunityKit.until
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.RouteDto
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.zenmetec.traveler.community.view.PlanRouteActivity
import com.zenmetec.traveler.community.view.RouteListFragment
import com.zenmetec.traveler.mine.MineKit
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouteTest {
    @After
    fun reset() = CommunityKit.reset()

    /** 规划: pick collected notes, save the route and see it drawn; 路线: open it, delete it, empty text. */
    @Test
    fun planRoute() {
        CommunityKit.server()
        CommunityKit.locateAt("30.2590,120.1520")
        MineKit.login(MineKit.newUser())
        CommunityApi.collect("501").blockingFirst()
        CommunityApi.collect("503").blockingFirst()
        val tab = CommunityKit.tab()
        // Page 3 holds the PLAN list and page 4 the route list, each looked up after select
        // switches to it.
        CommunityKit.select(tab, 3)
        val plan = CommunityKit.list(tab, TravelNotesListEnum.PLAN).requireView()
        val all = plan.findViewById<CheckBox>(R.id.cb_all)
        // Confirming with nothing checked is refused.
        plan.click(R.id.tv_confirm)
        assertEquals("请选择旅行志", toast())
        // cb_all follows the rows. It stays off with one of the two rows checked and turns on once
        // both are, whether through the row's box or by tapping the whole row.
        rows(plan, 2)[0].click(R.id.cb_check)
        assertFalse(all.isChecked)
        rows(plan, 2)[1].performClick()
        assertTrue(all.isChecked)
        plan.click(R.id.tv_confirm)
        until { toast() == "保存成功" }
        // Saving starts a screen with the route, whose two destinations are the two checked notes,
        // and clears the selection so that cb_all is off again.
        assertEquals(2, (next().getSerializableExtra("routeDto") as RouteDto).routePlanDestinationsDtos.size)
        assertFalse(all.isChecked)
        // In turn, checking cb_all checks every row.
        all.performClick()
        assertTrue(rows(plan, 2).all { it.findViewById<CheckBox>(R.id.cb_check).isChecked })

        CommunityKit.select(tab, 4)
        // The route list fragment is found by type among the tab's child fragments.
        val routes = tab.childFragmentManager.fragments.first { it is RouteListFragment }.requireView()
        val route = rows(routes, 1)[0]
        // The route text lists its destinations joined by —.
        assertEquals("规划目标点：八达岭房车营地—西湖断桥", route.text(R.id.tv_route))
        route.performClick()
        val map = Robolectric.buildActivity(PlanRouteActivity::class.java, next()).setup().get()
        // The test waits for the drawn line before reading the markers.
        until { map.map.polylines.isNotEmpty() }
        // The user, located at note 501, and the route's two notes.
        assertEquals(listOf(30.259, 30.259, 40.35), map.map.markers.map { it.options.position.latitude }.sorted())

        // A route with no destinations plans from the user's place alone.
        val alone = Robolectric.buildActivity(PlanRouteActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PlanRouteActivity::class.java).putExtra("routeDto", RouteDto())).setup().get()
        until { alone.map.markers.isNotEmpty() }

        // Deleting asks first, and after the toast the list shows its empty-state text.
        route.click(R.id.iv_delete)
        MineKit.sure()
        until { toast() == "已删除路线" }
        until { CommunityKit.state(routes) == "您还没有规划路线" }
    }
}
