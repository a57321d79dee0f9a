/*
 * Exercises the four-step used-car publishing form and its draft path through the real screens and
 * the data UsedCarKit.server seeds before each test. The private next helper presses the next
 * button, drains the main looper and, when given a message, checks the latest toast, so each rule
 * is proven by pressing next with a field still unfilled. UsedCarKit.start builds whichever
 * activity was started last, so every click that opens a screen must come just before its start
 * call. Results are then read back through UsedCarApi, listing the new user's cars by review state
 * and fetching their details.
 */
package com.zenmetec.traveler.usedcar

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.jalrivio.mvvmframex.base.customview.ClearEditText
import com.jalrivio.mvvmframex.base.customview.Header
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.edit
import com.zenmetec.traveler.motorhome.all
import com.zenmetec.traveler.usedcar.UsedCarKit.dialogClick
import com.zenmetec.traveler.usedcar.UsedCarKit.find
import com.zenmetec.traveler.usedcar.UsedCarKit.image
import com.zenmetec.traveler.usedcar.UsedCarKit.pick
import com.zenmetec.traveler.usedcar.UsedCarKit.start
import com.zenmetec.traveler.usedcar.api.UsedCarApi
import com.zenmetec.traveler.usedcar.view.PublishCarImageActivity
import com.zenmetec.traveler.usedcar.view.PublishSuccessActivity
import com.zenmetec.traveler.usedcar.view.PublishUsedCarActivity
import com.zenmetec.traveler.usedcar.view.UsedCarListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PublishUsedCarTest {
    @Before
    fun server() = UsedCarKit.server()

    /**
     * A null expected message means the step is meant to pass, so no toast is checked.
     */
    private fun PublishUsedCarActivity.next(expected: String? = null) {
        click(R.id.tv_next)
        // Draining the main looper lets work posted by the click, such as the step change or the
        // toast, run before any assertion.
        ShadowLooper.idleMainLooper()
        if (expected != null) assertEquals(expected, toast())
    }

    /**
     * The header title names the current step, which is how the test tells which of the four steps
     * the form shows.
     */
    private fun PublishUsedCarActivity.step() = findViewById<Header>(R.id.header).title

    /**
     * Lists page 1, up to 15, of user's cars in the given review state with the other filters
     * empty; publish reads state 1 and draft reads state 0.
     */
    private fun mine(user: String, state: Int) = UsedCarApi.getUsedCarList("", "", "", 1, 15, user, listOf(state)).blockingFirst().content

    /** Logged out, publishing asks to log in; logged in, four checked steps (a cleared field counts as unfilled) submit the car for review. */
    @Test
    fun publish() {
        CcCallManager.go2UsedCarList()
        val list = start(UsedCarListActivity::class.java)
        list.click(R.id.tv_publish)
        // Logged out, the publish button only shows a dialog asking to log in; its text is checked
        // and the dialog is not followed.
        assertNotNull(find(ShadowDialog.getLatestDialog().window!!.decorView, "未登录，是否去登录？"))
        // A fresh SMS user, whose mobile is its name, so the phone field below and the later
        // lookup use it and single() sees only this test's car.
        val user = UsedCarKit.newUser()
        list.click(R.id.tv_publish)
        val p = start(PublishUsedCarActivity::class.java)

        assertEquals("配置信息", p.step())
        p.next("请填写房车品牌")
        p.edit(R.id.et_car_brand, "大通")
        p.next("请选择所选类型")
        // The click is repeated until a QMUIBottomSheet is the latest dialog, since the sheet only
        // appears once the types have loaded.
        await { p.click(R.id.tv_car_type); ShadowDialog.getLatestDialog() is QMUIBottomSheet } // once the types have loaded
        dialogClick("B型")
        // The gearbox row has no id here, so the first 请选择 text inside the group list is clicked;
        // its 自动 choice is later found in detailParams as 变速箱.
        p.findViewById<View>(R.id.group_list_view).let { find(it, "请选择")!!.performClick() }
        dialogClick("自动")
        // The embedded quote is checked at the end to come back unchanged from detailParams.
        p.findViewById<View>(R.id.group_list_view).all(ClearEditText::class.java)[0].setText("6\"2") // 车长, with a quote
        p.edit(R.id.et_car_model, "RV80")
        p.next()

        assertEquals("交易信息", p.step())
        p.next("请选择上牌省市")
        // Each of these three pickers is accepted with its preselected value by pressing 确定.
        for (id in listOf(R.id.tv_license_address, R.id.tv_license_time, R.id.tv_current_address)) {
            p.click(id)
            dialogClick("确定")
        }
        p.edit(R.id.et_driven_distance, "2.5")
        p.click(R.id.tv_transfer_count)
        dialogClick("1")
        p.next("请选择新旧程度")
        p.click(R.id.tv_old_new)
        dialogClick("几乎全新")
        p.next("请上传车辆图片")
        p.click(R.id.ll_car_image)
        val images = start(PublishCarImageActivity::class.java)
        images.click(R.id.tv_ok)
        assertEquals("请上传图片", toast())
        // Storage reading is granted only after the refusal above, so the gallery can open in
        // pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val grid = images.findViewById<RecyclerView>(R.id.rv_image)
        // Two temporary images go through the gallery listener, so the form's image list is
        // awaited to reach exactly 2.
        pick(grid.getChildAt(0), image(), image())
        images.click(R.id.tv_ok)
        await { p.findViewById<RecyclerView>(R.id.rv_car_image).adapter!!.itemCount == 2 }
        p.edit(R.id.et_car_description, "车况良好")
        p.edit(R.id.et_original_price, "30")
        p.edit(R.id.et_expect_price, "20.5")
        // Entering and then clearing the price proves an emptied field counts as unfilled, not as
        // its earlier value.
        p.edit(R.id.et_expect_price, "")
        p.next("请填写期望售价")
        p.edit(R.id.et_expect_price, "20.5")
        p.next("请填写联系电话")
        p.edit(R.id.et_phone, user)
        p.next()

        assertEquals("上传证件", p.step())
        p.next("请填写姓名")
        p.edit(R.id.et_owner_name, "张三")
        p.edit(R.id.et_owner_id, "110101199001011234")
        pick(p.findViewById(R.id.fl_front), image())
        p.next("请上传行驶本背本")
        pick(p.findViewById(R.id.fl_back), image())
        p.next()

        assertEquals("确认信息", p.step())
        assertNotNull(find(p.window.decorView, "车辆信息"))
        p.next()
        await { p.isFinishing }
        start(PublishSuccessActivity::class.java)
        val car = mine(user, 1).single()
        assertEquals("大通 RV80", car.title)
        // The 20.5 typed as expected price is stored as 20500000, a factor of 1,000,000.
        assertEquals(20500000, car.expectPrice)
        assertEquals(2, car.urls.size)
        val detail = UsedCarApi.getCarDetail(car.id).blockingFirst()
        assertEquals(2, detail.certAttachmentDTOS.size)
        assertTrue(detail.detailParams, detail.detailParams.contains("\"变速箱\":\"自动\""))
        // detailParams is a JSON array whose first group holds 基本参数, and its first entry keeps the
        // 车长 text with the quote intact.
        assertEquals("6\"2", JSONObject.parseArray(detail.detailParams).getJSONObject(0).getJSONArray("基本参数").getJSONObject(0)["车长"])
        // Scans every Robolectric log message, so this fails if any step logged the ID number
        // typed above.
        assertTrue(ShadowLog.getLogs().none { "110101199001011234" in it.msg }) // the owner's ID stays out of the log
    }

    /** Back on the first step offers a draft; 保存 keeps what was entered as a draft. */
    @Test
    fun draft() {
        // Logging in first means the publish button opens the form directly, without the login
        // dialog.
        val user = UsedCarKit.newUser()
        CcCallManager.go2UsedCarList()
        start(UsedCarListActivity::class.java).click(R.id.tv_publish)
        val p = start(PublishUsedCarActivity::class.java)
        p.edit(R.id.et_car_brand, "草稿品牌")
        // The header's own back icon is what offers the draft dialog on the first step.
        p.findViewById<Header>(R.id.header).findViewById<View>(R.id.iv_back).performClick()
        dialogClick("保存")
        await { p.isFinishing }
        start(PublishSuccessActivity::class.java)
        // The draft is listed under state 0 for this user, and its detail keeps the brand typed
        // before leaving.
        assertEquals("草稿品牌", UsedCarApi.getCarDetail(mine(user, 0).single().id).blockingFirst().brand)
    }
}
