/*
 * Tests the motor-home control screens for a renter, a cleaner and an operator under Robolectric.
 * Each test picks a server setup, logs in a role, and builds the screen from the intent a click or
 * a CcCallManager call started. The switch helper holds the shared control path. It clicks a state
 * cell, waits for the server to report the change, and then runs the looper past the interval
 * before checking the final text. Renter tests go through order creation, payment and a scan
 * result, while cleaner and operator screens are opened directly.
 */
package com.zenmetec.traveler.motorhome

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.dto.PoiDto
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.view.AddLocationActivity
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.view.CleanControlActivity
import com.zenmetec.traveler.motorhome.view.OperatorControlActivity
import com.zenmetec.traveler.motorhome.view.OperatorMotorHomeListActivity
import com.zenmetec.traveler.motorhome.view.OrderDetailActivity
import com.zenmetec.traveler.motorhome.view.RentControlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ControlTest {

    /**
     * Every control screen and the operator's home list show their rows in recycler_view.
     */
    private fun Activity.controls() = findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * first() throws if no row's tv_name equals equipment, so a misspelled equipment name fails
     * here.
     */
    private fun RecyclerView.state(equipment: String) = rows().first { it.text(R.id.tv_name) == equipment }.findViewById<TextView>(R.id.tv_state)

    /** Switches a piece of equipment, waits until the server reports it, then waits out the interval. */
    private fun switch(controls: RecyclerView, equipment: String, next: String) {
        controls.state(equipment).performClick()
        // While the change is pending the state text reads the new state followed by a bracket;
        // the wait ends when that prefix appears.
        await { controls.state(equipment).text.startsWith("$next(") }
        // The main looper is advanced 11 seconds so the pending delayed work runs; after that the
        // text must be the bare state.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        assertEquals(next, controls.state(equipment).text.toString())
    }

    /** A renter scans the device of an order in use and switches the light. */
    @Test
    fun renterScansTheDeviceAndSwitchesEquipment() {
        useBalanceServer()
        login("payer1")
        // The order began an hour ago (3600000 ms) and ends one DAY from now, so it is in use when
        // the detail loads.
        val order = createOrder("101", System.currentTimeMillis() - 3600000, System.currentTimeMillis() + DAY)
        pay(order)
        val detail = start(OrderDetailActivity::class.java, "rentOrderId" to order.rentOrderId)
        // 房车控制 appears in tv_operation2 only once the detail has loaded for an order in use.
        await { detail.screen.text(R.id.tv_operation2) == "房车控制" }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        detail.screen.click(R.id.tv_operation2)
        // The scan is started for a result, and results are fed back by hand: a device code that
        // does not match gives 设备号不匹配, and the matching code opens RentControlActivity.
        val scan = shadowOf(detail).nextStartedActivityForResult
        shadowOf(detail).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", "DEV-999"))
        assertEquals("设备号不匹配", ShadowToast.getTextOfLatestToast())
        shadowOf(detail).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", "DEV-101"))

        val controls = start(RentControlActivity::class.java, nextStarted()).controls()
        await { controls.adapter!!.itemCount == 3 }
        // All three pieces of equipment start out as 开启.
        assertEquals(listOf("开启", "开启", "开启"), controls.rows().map { it.text(R.id.tv_state) })
        switch(controls, "照明灯", "关闭")
        assertEquals("True", MotorHomeApi.getControlList("DEV-101").blockingFirst().first { it.equipment == "照明灯" }.isOn)
        switch(controls, "照明灯", "开启")
    }

    /** The cleaner's window: the countdown, and no way back while a switch is on. */
    @Test
    fun cleanerCannotLeaveWhileASwitchIsOn() {
        TestServer.use()
        login("cleaner01")
        CcCallManager.go2CleanControl("DEV-102")
        val clean = start(CleanControlActivity::class.java, nextStarted())
        // controls() is read with safe calls because the wait can poll before the list exists.
        await { clean.controls()?.adapter?.itemCount == 2 } // the list comes once the clean time has loaded
        val controls = clean.controls()
        assertEquals(1800, clean.findViewById<QMUIProgressBar>(R.id.pb_timer).maxValue)
        switch(controls, "空调", "关闭")
        // With 空调 showing 关闭, back shows the 无法退出 dialog and the screen stays open; after
        // switching it back to 开启, back finishes the screen.
        clean.onBackPressed()
        assertEquals("无法退出", ShadowDialog.getLatestDialog().window!!.decorView.text(R.id.tv_dialog_title))
        assertFalse(clean.isFinishing)
        switch(controls, "空调", "开启")
        clean.onBackPressed()
        assertTrue(clean.isFinishing)
    }

    /** At the end of the cleaning window the screen closes. */
    @Test
    fun cleaningEndsWithTheWindow() {
        // With this server setup and DEV-103 the cleaning window runs out, and the screen closes
        // itself with 清洁时间结束.
        useBalanceServer()
        login("cleaner01")
        CcCallManager.go2CleanControl("DEV-103")
        val clean = start(CleanControlActivity::class.java, nextStarted())
        await { clean.isFinishing }
        assertEquals("清洁时间结束", ShadowToast.getTextOfLatestToast())
    }

    /** An operator's motor homes: control one and reset its return place. */
    @Test
    fun operatorControlsAMotorHomeAndResetsItsReturnPlace() {
        TestServer.use()
        login("operator01")
        CcCallManager.go2OperatorMotorHome()
        val homes = start(OperatorMotorHomeListActivity::class.java, nextStarted()).controls()
        await { homes.adapter!!.itemCount == 3 }
        // The third of the operator's three homes is opened; its control list has the single row
        // 车门锁.
        homes.rows()[2].click(R.id.tv_control)
        val control = start(OperatorControlActivity::class.java, nextStarted())
        await { control.controls().adapter!!.itemCount == 1 }
        assertEquals("车门锁", control.controls().rows()[0].text(R.id.tv_name))

        control.screen.click(R.id.tv_reset)
        assertEquals(AddLocationActivity::class.java.name, startedName())
        // The test posts the picked place on EKEY_ADD_LOCATION itself, in place of
        // AddLocationActivity; the control screen then resets and finishes.
        LiveEventBus.get("EKEY_ADD_LOCATION", PoiDto::class.java).post(PoiDto(latitude = 25.6, longitude = 100.2))
        await { control.isFinishing }
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast())
        // The server's motor home 103 must now hold the posted latitude 25.6.
        assertEquals(25.6, motorHome("103").returnCarLatitude, 0.0)
    }
}
