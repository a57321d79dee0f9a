/*
 * Navigation helpers: each go2 function opens one screen, passing its arguments as intent extras
 * under fixed string keys. Scanning is gated on camera and storage permissions through
 * AndPermission, with an explanatory snackbar dialog shown while the runtime request is pending.
 * Once permissions are held, toScan starts the zxing CaptureActivity for result with a request
 * code, so the calling activity's onActivityResult can tell scans apart. The context given to
 * go2ScanCode must be an Activity, because toScan casts it.
 */
package com.zenmetec.traveler.common.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.customview.SnackBarUtil
import com.zenmetec.traveler.common.myenum.LoadPdfEnum
import com.zenmetec.traveler.common.myenum.LoadTxtEnum
import com.zenmetec.traveler.common.view.AddLocationActivity
import com.zenmetec.traveler.common.view.LoadPdfActivity
import com.zenmetec.traveler.common.view.LoadTxtActivity
import com.zenmetec.traveler.common.view.LocationActivity
import com.yanzhenjie.permission.AndPermission
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import org.jetbrains.anko.startActivity

/**
 * @ClassName: ActivityManager
 */
object ActivityManager {

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so no call
     * permission is needed; the number defaults to the service line from InfoManager.
     */
    fun go2Dial(context: Context, phone: String = InfoManager.getServiceLine()) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        context.startActivity(intent)
    }

    fun go2NavigateLocation(context: Context, longitude: Double, latitude: Double, location: String) {
        // Extras are keyed by plain string literals, so the receiving activity has to read exactly
        // these names.
        context.startActivity<LocationActivity>(
                "longitude" to longitude,
                "latitude" to latitude,
                "location" to location
        )
    }

    fun go2AddLocation(context: Context, tag: String = "") {
        context.startActivity<AddLocationActivity>(
                "tag" to tag
        )
    }

    fun go2LoadPdf(context: Context, loadPdfEnum: LoadPdfEnum) {
        // The enum goes in as a Serializable extra, since Kotlin enums are Serializable.
        context.startActivity<LoadPdfActivity>(
                "IKEY_LOAD_PDF_ENUM" to loadPdfEnum
        )
    }

    fun go2LoadTxt(context: Context, loadTxtEnum: LoadTxtEnum) {
        context.startActivity<LoadTxtActivity>(
                "IKEY_LOAD_TXT_ENUM" to loadTxtEnum
        )
    }

    /**
     * Request codes passed through to startActivityForResult, letting one scanner serve different
     * purposes whose results the caller separates by code.
     */
    const val RC_SCAN: Int = 0//扫码
    const val RC_CHECK: Int = 1//检测
    const val RC_CLEAN: Int = 2//清理

    fun go2ScanCode(context: Context,requestCode: Int = ActivityManager.RC_SCAN) {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Already granted: skip the dialog and go straight to the scanner.
        if (AndPermission.hasPermissions(context, permissions)) {
            toScan(context,requestCode)
        } else {
            // The explanation dialog stays up while the system prompt runs and is dismissed in
            // both the granted and the denied callback.
            val dialog = SnackBarUtil.show(context, context.getString(R.string.camera_read_title), context.getString(R.string.camera_read_content))
            dialog.show()
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .onGranted { _ ->
                        dialog.dismiss()
                        toScan(context,requestCode)
                    }
                    .onDenied { _ ->
                        Toast.makeText(context, "请前往设置开启相机和存储权限", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                    .start()
        }
    }

    private fun toScan(context: Context,requestCode: Int) {
        val config = ZxingConfig()
        config.isPlayBeep = true//是否播放扫描声音 默认为true
        config.isShake = true//是否震动  默认为true
        config.isDecodeBarCode = true//是否开启扫描二维码 默认为true
        // These are resource ids, not resolved colour values.
        config.reactColor = R.color.primary
        config.scanLineColor = R.color.primary
        // False limits decoding to the scan frame instead of the whole preview.
        config.isFullScreenScan = false //是否全屏扫描  默认为true  设为false则只会在扫描框中扫描

        val mIntent = Intent(context, CaptureActivity::class.java)
        mIntent.putExtra("zxingConfig", config)
        // A non-Activity context, such as the application context, makes this cast throw
        // ClassCastException.
        ActivityCompat.startActivityForResult(context as Activity, mIntent, requestCode, null)
    }
}
