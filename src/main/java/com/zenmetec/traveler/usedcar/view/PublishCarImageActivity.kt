/*
 * Edits the new-car photo set of a listing. The listing arrives through the intent, and its
 * newCarImages URLs seed the GridImageAdapter. The add button checks READ_EXTERNAL_STORAGE through
 * AndPermission, asking for it when missing, then opens a multi-image picker that feeds results
 * into the same adapter. The OK button posts the adapter's list on the "EKEY_GET_CAR_IMAGE" event
 * and closes the screen.
 */
package com.zenmetec.traveler.usedcar.view

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.pictureselector.FullyGridLayoutManager
import com.jalrivio.mvvmframex.base.pictureselector.GridImageAdapter
import com.jalrivio.mvvmframex.base.pictureselector.MediaManager
import com.jalrivio.mvvmframex.base.pictureselector.MultiResultCallback
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.zenmetec.traveler.common.customview.SnackBarUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_publish_car_image.*

class PublishCarImageActivity : BaseActivity() {

    // An explanation dialog, rebuilt on every add click. It is shown only while the runtime
    // permission request is pending, and both permission callbacks dismiss it.
    var dialog: AlertDialog? = null

    private var mPublishCarQo: PublishCarQo = PublishCarQo()
    lateinit var mAdapter: GridImageAdapter

    override fun getLayout(): Int {
        return R.layout.activity_publish_car_image
    }

    override fun init() {
        intent?.let {
            val publishCarQo = it.getSerializableExtra("publishCarQo")
            if (publishCarQo != null) {
                mPublishCarQo = publishCarQo as PublishCarQo
            }
        }
        // The grid uses four columns. The spacing decoration below is also built with four spans
        // and 8dp converted to pixels, so the two counts must stay equal.
        rv_image.layoutManager = FullyGridLayoutManager(this, 4,
                GridLayoutManager.VERTICAL, false)
        rv_image.addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8F), false))

        mAdapter = GridImageAdapter(this, object : GridImageAdapter.OnAddClickListener {
            override fun onAddPicClick() {
                val permissions = arrayOf(READ_EXTERNAL_STORAGE)
                dialog = SnackBarUtil.show(
                        this@PublishCarImageActivity,
                        getString(com.zenmetec.traveler.common.R.string.camera_read_title),
                        getString(com.zenmetec.traveler.common.R.string.photo_title_content)
                )
                // With permission already held, the picker opens at once and MultiResultCallback
                // delivers the chosen images into mAdapter.
                if (AndPermission.hasPermissions(this@PublishCarImageActivity, permissions)) {
                    MediaManager.addActivityMultiImage(this@PublishCarImageActivity, MultiResultCallback(mAdapter))
                } else {
                    // Without permission, the dialog is shown and the permission is requested. On
                    // grant, the same picker opens. On denial, only a toast is shown and nothing
                    // is added.
                    dialog?.show()
                    AndPermission.with(this@PublishCarImageActivity)
                            .runtime()
                            .permission(permissions)
                            .onGranted(object : Action<List<String>> {
                                override fun onAction(data: List<String>) {
                                    dialog?.dismiss()
                                    MediaManager.addActivityMultiImage(this@PublishCarImageActivity, MultiResultCallback(mAdapter))
                                }
                            })
                            .onDenied(object : Action<List<String>> {
                                override fun onAction(data: List<String>) {
                                    dialog?.dismiss()
                                    Toast.makeText(this@PublishCarImageActivity, "请前往设置开启相机和存储权限", Toast.LENGTH_SHORT).show()
                                }
                            }).start()
                }
            }
        })

        // Each saved new-car image is converted to LocalMedia by its URL, so an edited listing
        // opens with its existing photos already in the grid.
        val selectList = arrayListOf<LocalMedia>()
        for (item in mPublishCarQo.newCarImages) {
            selectList.add(LocalMediaUtil.getLocalMedia(item.url))
        }
        mAdapter.setList(selectList)

        rv_image.adapter = mAdapter
        tv_ok.setOnClickListener {
            // Submitting an empty grid is blocked with a toast, and the screen stays open.
            if (mAdapter.data.isEmpty()) {
                Toast.makeText(this@PublishCarImageActivity, "请上传图片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The whole current adapter list, including the pre-seeded images, is posted. The
            // receiving screen must observe exactly this key string.
            LiveEventBus.get<List<LocalMedia>>("EKEY_GET_CAR_IMAGE").post(mAdapter.data)
            finish()
        }
    }
}
