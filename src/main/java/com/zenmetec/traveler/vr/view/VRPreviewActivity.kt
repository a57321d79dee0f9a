/*
 * Shows one panorama at a time from a photo list passed in the intent. Previous and next buttons
 * appear when there are several photos, and a save button appears when isSaved is false. Two more
 * buttons open a full-screen popup with a QR image. currentIndex is the shared cursor: initView
 * loads the photo it points to, updateCurrentIndex styles the buttons and rebinds their listeners
 * from it, and each step moves it and reloads the image. initVrPaNormalView must run before
 * setBitmap, because setBitmap uses the options object that it creates.
 */
package com.zenmetec.traveler.vr.view

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.zenmetec.traveler.vr.R
import com.zenmetec.traveler.vr.dto.PhotoDto
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener
import com.google.vr.sdk.widgets.pano.VrPanoramaView
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_vr_preview.*
import kotlinx.android.synthetic.main.layout_qr_code.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import rxhttp.wrapper.param.RxHttp

class VRPreviewActivity : BaseActivity() {

    private var isSaved = true
    /**
     * initView indexes previewList with this value as given, so the caller must pass an index in 0
     * until previewList.size.
     */
    private var currentIndex = -1
    private var previewList = ArrayList<PhotoDto>()
    /**
     * Reused on every save tap: it is cleared, filled with only the photo on screen, and passed as
     * an extra.
     */
    private var saveList = ArrayList<PhotoDto>()
    private lateinit var paNormalOptions: VrPanoramaView.Options
    private var cameraId: String = ""
    private var actionId: String = ""

    override fun getLayout(): Int = R.layout.activity_vr_preview

    override fun init() {
        isSaved = this@VRPreviewActivity.intent?.getBooleanExtra("isSaved", true) ?: true
        currentIndex = this@VRPreviewActivity.intent?.getIntExtra("currentIndex", -1) ?: -1
        cameraId = this@VRPreviewActivity.intent?.getStringExtra("cameraId") ?: ""
        actionId = this@VRPreviewActivity.intent?.getStringExtra("actionId") ?: ""
        // When the extra is absent, the empty list stays in place.
        if (null != this@VRPreviewActivity.intent?.getSerializableExtra("previewList")) {
            previewList = this@VRPreviewActivity.intent?.getSerializableExtra("previewList") as ArrayList<PhotoDto>
        }

        initView()
    }

    private fun initView() {
        initVrPaNormalView()
        initQRCode()
        tv_save.setOnClickListener {
            saveList.clear()
            // Only the displayed photo is saved; for example, with currentIndex 2 it sends a
            // one-element list holding previewList[2].
            saveList.add(previewList[currentIndex])
            startActivity<SavePhotoActivity>("cameraId" to cameraId,"actionId" to actionId,"selectPhotos" to saveList)
        }
        tv_save.visibility = if (isSaved) View.GONE else View.VISIBLE
        // With a single photo, the navigation buttons are left as the layout sets them and are
        // never styled or given listeners.
        if (previewList.size > 1) {
            updateCurrentIndex()
            tv_previous.visibility = View.VISIBLE
            tv_next.visibility = View.VISIBLE
        }
        setBitmap(previewList[currentIndex].url)
    }

    private fun initQRCode() {
        // One popup and one view are built once and shared by both buttons; each tap swaps the
        // image and caption before showing the popup.
        val codeView = LayoutInflater.from(mContext).inflate(R.layout.layout_qr_code, null)
        val codePop = QMUIPopups.fullScreenPopup(mContext)
                .addView(codeView)
                .skinManager(QMUISkinManager.defaultInstance(mContext))
                .onBlankClick { popup ->
                    popup.dismiss()
                }
        tv_applet.setOnClickListener {
            codeView.iv.setImageResource(R.drawable.motorhome_applet_code)
            codeView.findViewById<TextView>(R.id.tv).text = "截屏获取二维码，微信扫一扫进入小程序"
            codePop.show(tv_applet)
        }
        tv_public.setOnClickListener {
            codeView.iv.setImageResource(R.drawable.motorhome_public_code)
            codeView.findViewById<TextView>(R.id.tv).text = "截屏获取二维码，可分享到朋友圈"
            codePop.show(tv_public)
        }
    }

    private fun updateCurrentIndex() {
        // Branches are checked in order, so in a two-photo list index 0 takes the first branch and
        // index 1 takes the second; in a three-photo list, index 1 falls to else and enables both
        // buttons.
        when (currentIndex) {
            0 -> {
                setPreviousUI(true)
                setNextUI(false)
            }
            previewList.size - 1 -> {
                setPreviousUI(false)
                setNextUI(true)
            }
            else -> {
                setPreviousUI(false)
                setNextUI(false)
            }
        }
    }

    /**
     * When true, the button gets the white background with dark text and a tap only shows a toast;
     * otherwise it uses the primary background and steps back. Each call replaces the earlier
     * click listener, which is why updateCurrentIndex runs after every move.
     */
    private fun setPreviousUI(isFirst: Boolean) {
        tv_previous.textColor = resources.getColor(if (isFirst) R.color.black_1f else R.color.white)
        tv_previous.background = getDrawable(if (isFirst) R.drawable.bg_white_20radius else R.drawable.bg_primary_20radius)
        tv_previous.setOnClickListener {
            if (isFirst) {
                Toast.makeText(this, "已经是第一张了~", Toast.LENGTH_SHORT).show()
            } else {
                if (currentIndex > 0)
                    currentIndex -= 1
                setBitmap(previewList[currentIndex].url)
                // Restyles both edges for the new index; for example, moving from 1 to 0 in a
                // three-photo list puts previous into the toast-only state.
                updateCurrentIndex()
            }
        }
    }

    /**
     * Mirrors setPreviousUI for the last position, with a tap stepping forward when the button is
     * not at the end.
     */
    private fun setNextUI(isLast: Boolean) {
        tv_next.textColor = resources.getColor(if (isLast) R.color.black_1f else R.color.white)
        tv_next.background = getDrawable(if (isLast) R.drawable.bg_white_20radius else R.drawable.bg_primary_20radius)
        tv_next.setOnClickListener {
            if (isLast) {
                Toast.makeText(this, "已经是最后一张了~", Toast.LENGTH_SHORT).show()
            } else {
                if (currentIndex < previewList.size - 1)
                    currentIndex += 1
                setBitmap(previewList[currentIndex].url)
                updateCurrentIndex()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops drawing while the screen is hidden; onResume starts it again.
        vrPanoramaView.pauseRendering()
    }

    override fun onResume() {
        super.onResume()
        vrPanoramaView.resumeRendering()
    }

    override fun onDestroy() {
        super.onDestroy()
        vrPanoramaView.shutdown()
    }

    private fun initVrPaNormalView() {
        // Created here because paNormalOptions is lateinit and every setBitmap call reads it.
        paNormalOptions = VrPanoramaView.Options()
        vrPanoramaView.setInfoButtonEnabled(false)
        // The view turns only by touch drags, not by device motion.
        vrPanoramaView.setPureTouchTracking(true)
        vrPanoramaView.setStereoModeButtonEnabled(false)
        vrPanoramaView.setEventListener(MyVrPanoramaEventListener())
    }

    private fun setBitmap(url: String) {
        // Downloads the whole image as a bitmap and delivers it on the main thread, bound to this
        // activity's lifecycle, then loads it into the panorama view with the shared options.
        RxHttp.get(url)
                .asBitmap()
                .to(RxLife.toMain(this))
                .subscribe({
                    vrPanoramaView.loadImageFromBitmap(it, paNormalOptions)
                }, {
                    // Uses the same error rule as elsewhere: a blank message or SUCCESS is
                    // ignored, and any other message is toasted.
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Only logs load success or failure; clicks and display-mode changes do nothing.
     */
    private class MyVrPanoramaEventListener : VrPanoramaEventListener() {
        override fun onLoadSuccess() {
            Log.i("VRPreviewActivity", "图片加载成功")
        }

        override fun onClick() {
        }

        override fun onDisplayModeChanged(newDisplayMode: Int) {}

        override fun onLoadError(errorMessage: String) {
            Log.i("VRPreviewActivity", "图片加载失败")
        }
    }
}
