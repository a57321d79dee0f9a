/*
 * Walks the VR camera flow from the home module through photo selection and payment, and opens the
 * countdown, album and preview screens on their own, against the default test server. homeModule
 * builds a new MainActivity and taps the home module whose row shows the given text. In the main
 * flow each screen is opened from the intent the one before it started, so the steps must run in
 * this order. Later asserts reuse values passed along the way, such as the scanned code carried to
 * the countdown as cameraId and the actionId carried by the album intent.
 */
package com.zenmetec.traveler.vr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.mvvmframex.base.view.BaseWebActivity
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.await
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.SavePhotoOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.text
import com.zenmetec.traveler.motorhome.login
import com.zenmetec.traveler.news.fragment
import com.zenmetec.traveler.news.open
import com.zenmetec.traveler.news.rows
import com.zenmetec.traveler.news.start
import com.zenmetec.traveler.news.started
import com.zenmetec.traveler.news.texts
import com.zenmetec.traveler.vr.api.VRApi
import com.zenmetec.traveler.vr.dto.PhotoDto
import com.zenmetec.traveler.vr.view.AlbumActivity
import com.zenmetec.traveler.vr.view.MyAlbumActivity
import com.zenmetec.traveler.vr.view.PaySuccessActivity
import com.zenmetec.traveler.vr.view.PhotoCountdownActivity
import com.zenmetec.traveler.vr.view.SavePhotoActivity
import com.zenmetec.traveler.vr.view.VRInstructionActivity
import com.zenmetec.traveler.vr.view.VRPreviewActivity
import com.zenmetec.traveler.view.MainActivity
import com.zenmetec.traveler.view.TabHomeFragment
import com.zenmetec.traveler.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VRTest {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps a module of the home screen of a new MainActivity. */
    private fun homeModule(name: String): MainActivity {
        val main = start(MainActivity::class.java)
        // Clicks the module row whose texts include name, so the label must match exactly.
        main.fragment(TabHomeFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rv_module)
            .rows().first { it.texts().contains(name) }.performClick()
        // Returned so the caller can read what the tap started.
        return main
    }

    /** Scan → instructions → countdown (stopped) → album → checkout → pay result → success → album. */
    @Test
    fun cameraFromScanToPaySuccess() {
        TestServer.use()
        login("traveler01")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = homeModule("VR相机")
        // The VR module starts a scan for result; the test answers it with a code under
        // codedContent, as a scanner would.
        val scan = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", "VR-CAM-001"))

        val instruction = open(VRInstructionActivity::class.java)
        assertEquals("开始拍照", instruction.window.decorView.text(R.id.tv_start_photo))
        instruction.window.decorView.click(R.id.tv_start_photo)
        val countdown = open(PhotoCountdownActivity::class.java)
        // The scanned code reaches the countdown as cameraId.
        assertEquals("VR-CAM-001", countdown.intent.getStringExtra("cameraId"))
        // Stopping early finishes the countdown, after which the album opens.
        countdown.window.decorView.click(R.id.tv_stop)
        await { countdown.isFinishing }

        val album = open(AlbumActivity::class.java)
        // This stopped run passes a payCount of 3, while the self-stopped run in
        // countdownStopsByItself passes 2.
        assertEquals(3, album.intent.getIntExtra("payCount", 0))
        val rv = album.findViewById<RecyclerView>(R.id.rv_album)
        await { rv.adapter!!.itemCount == 3 }
        assertEquals(listOf("1", "2", "3"), rv.rows().map { it.text(R.id.tv_index) })
        // The footer stays hidden until a photo is selected.
        assertEquals(View.GONE, album.findViewById<View>(R.id.ll_footer).visibility)
        // Two ways of selecting are covered: the select text on row 1 and the check box on row 3,
        // giving 已选2张.
        rv.rows()[0].click(R.id.tv_select)
        rv.rows()[2].click(R.id.cb_select)
        assertEquals("已选2张", album.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals(View.VISIBLE, album.findViewById<View>(R.id.ll_footer).visibility)
        rv.rows()[0].click(R.id.tv_preview)
        // The preview url embeds the photo's url, built from the server address that use()
        // returns.
        assertTrue(started(BaseWebActivity::class.java).getStringExtra("url")!!.endsWith("photo-preview?url=${TestServer.use()}files/vr001-1.jpg"))

        album.findViewById<View>(R.id.tv_save).performClick()
        val save = open(SavePhotoActivity::class.java)
        val screen = save.window.decorView
        assertEquals("2", screen.text(R.id.tv_count))
        // Two photos show a total of ￥10, while the order below carries its price as the string
        // 1000.
        assertEquals("合计金额：￥10\n共2张照片", screen.text(R.id.tv_total))
        assertEquals(2, save.findViewById<RecyclerView>(R.id.rv_photo).adapter!!.itemCount)
        screen.click(R.id.tv_pay)
        val order = started(PayActivity::class.java).getSerializableExtra("mBaseOrderQo") as BaseOrderQo
        assertEquals(OrderTypeEnum.VR, order.orderType)
        val qo = order.data as SavePhotoOrderQo
        // The order ties the payment to the scanned camera and to the actionId the album was
        // opened with.
        assertEquals(listOf("VR-CAM-001", "1000", album.intent.getStringExtra("actionId")), listOf(qo.mpQr, qo.price, qo.opId))
        // Indexes are zero-based: rows 1 and 3 selected above become 0 and 2.
        assertEquals(listOf(0, 2), qo.photoIndexes)

        // WeChat hands its answer to the app's pay entry, which tells the checkout.
        start(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        // An ERR_OK response leads on to the success screen.
        val success = open(PaySuccessActivity::class.java)
        success.window.decorView.click(R.id.tv_check)
        // tv_check starts MyAlbumActivity, whereas tv_select finishes the success screen.
        started(MyAlbumActivity::class.java)
        success.window.decorView.click(R.id.tv_select)
        assertTrue(success.isFinishing)
    }

    /** The countdown shows the seconds left and stops by itself after ten. */
    @Test
    fun countdownStopsByItself() {
        TestServer.use()
        // The test starts a take-photo operation itself, skipping the scan, so the countdown gets
        // a real actionId.
        val op = VRApi.startTakePhoto("VR-CAM-002").blockingFirst()
        val countdown = start(PhotoCountdownActivity::class.java, Intent(app, PhotoCountdownActivity::class.java)
            .putExtra("cameraId", "VR-CAM-002").putExtra("actionId", op.id))
        val ring = countdown.findViewById<QMUIProgressBar>(R.id.pb_timer)
        // The ring's maximum is 10, one step per second of the countdown.
        assertEquals(10, ring.maxValue)
        // Nothing is pressed; await waits for the countdown to finish on its own.
        await { countdown.isFinishing }
        assertEquals(2, started(AlbumActivity::class.java).getIntExtra("payCount", 0))
    }

    /** VR相册 on the home screen opens the user's album; a photo opens the web preview. */
    @Test
    fun myAlbumFromHome() {
        TestServer.use()
        login("traveler01")
        homeModule("VR相册")
        val album = open(MyAlbumActivity::class.java)
        assertEquals("相册", album.findViewById<TextView>(R.id.tv_header_title).text.toString())
        val rv = album.findViewById<RecyclerView>(R.id.recycler_view)
        await { rv.adapter!!.itemCount == 1 }
        val row = rv.rows()[0]
        assertEquals("浙江省杭州市西湖断桥VR拍照点", row.text(R.id.tv_location))
        // The expected date comes from DateUtil.toYearOfMinute rather than a fixed string, so it
        // follows the local time zone.
        assertEquals(DateUtil.toYearOfMinute(1697000000000), row.text(R.id.tv_date))
        row.performClick()
        assertTrue(started(BaseWebActivity::class.java).getStringExtra("url")!!.endsWith("vr001-1.jpg"))
    }

    /** The unreached native preview opens with the extras it reads: paging, ends, saving one photo. */
    @Test
    fun previewOpensWithItsExtras() {
        TestServer.use()
        // Two photos, indexes 0 and 1, are enough to reach both ends of the paging.
        val photos = arrayListOf(PhotoDto(false, 0, "files/a.jpg"), PhotoDto(false, 1, "files/b.jpg"))
        val preview = start(VRPreviewActivity::class.java, Intent(app, VRPreviewActivity::class.java).putExtra("isSaved", false)
            .putExtra("currentIndex", 0).putExtra("cameraId", "VR-CAM-001").putExtra("actionId", "1").putExtra("previewList", photos))
        val screen = preview.window.decorView
        // With isSaved false, save, previous and next are all visible.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(R.id.tv_save, R.id.tv_previous, R.id.tv_next).map { screen.findViewById<View>(it).visibility })
        screen.click(R.id.tv_previous)
        // At index 0, previous only shows a toast.
        assertTrue(ShadowToast.showedToast("已经是第一张了~"))
        screen.click(R.id.tv_next)
        // The first next moves to photo 2; the second finds no more and shows the last-photo
        // toast.
        screen.click(R.id.tv_next)
        assertTrue(ShadowToast.showedToast("已经是最后一张了~"))
        screen.click(R.id.tv_save)
        // Saving from the second photo passes on only that photo, as selectPhotos.
        assertEquals(listOf(photos[1]), started(SavePhotoActivity::class.java).getSerializableExtra("selectPhotos"))
    }
}
