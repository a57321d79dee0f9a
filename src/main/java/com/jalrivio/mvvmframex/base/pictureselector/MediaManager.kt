/*
 * Entry points that open PictureSelector's gallery from an activity or a fragment, each choosing
 * images or video and single or multiple selection. All of them go through open(), which sets
 * Glide as the image engine and a limit of 9, then hands the result to the callback.
 */
package com.jalrivio.mvvmframex.base.pictureselector

import android.app.Activity
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * Opens PictureSelector's gallery; the picks go to the callback. Multiple picks are up to 9.
 */
object MediaManager {
    fun addActivityMultiImage(activity: Activity, callback: OnResultCallbackListener<LocalMedia>) =
        open(PictureSelector.create(activity), PictureMimeType.ofImage(), PictureConfig.MULTIPLE, callback)

    fun addActivitySingleImage(activity: Activity, callback: OnResultCallbackListener<LocalMedia>) =
        open(PictureSelector.create(activity), PictureMimeType.ofImage(), PictureConfig.SINGLE, callback)

    fun addActivitySingleVideo(activity: Activity, callback: OnResultCallbackListener<LocalMedia>) =
        open(PictureSelector.create(activity), PictureMimeType.ofVideo(), PictureConfig.SINGLE, callback)

    fun addFragmentSingleImage(fragment: Fragment, callback: OnResultCallbackListener<LocalMedia>) =
        open(PictureSelector.create(fragment), PictureMimeType.ofImage(), PictureConfig.SINGLE, callback)

    private fun open(selector: PictureSelector, mimeType: Int, selectionMode: Int, callback: OnResultCallbackListener<LocalMedia>) {
        // forResult delivers the picks to the callback; with MultiResultCallback they are appended
        // after the media already shown and cut to the adapter's maximum.
        selector.openGallery(mimeType)
            .imageEngine(GlideEngine)
            .selectionMode(selectionMode)
            .maxSelectNum(9)
            .forResult(callback)
    }
}
