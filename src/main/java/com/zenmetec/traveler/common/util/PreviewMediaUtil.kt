/*
 * Opens full-screen previews of images or of a single video through PictureSelector, started from
 * either a Fragment or an Activity. The public entry points differ only in which host creates the
 * selector. Each then hands off to a private step that applies the shared theme and, for images,
 * the Glide loader before launching the preview.
 */
package com.zenmetec.traveler.common.util

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.fragment.app.Fragment
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.jalrivio.mvvmframex.base.pictureselector.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

object PreviewMediaUtil {

    /**
     * 预览图片
     *
     * @param context 上下文
     * @param position 从哪里开始预览
     */
    fun previewFragmentImage(context: Fragment, position: Int, list: ArrayList<*>) {
        val pictureSelector = PictureSelector.create(context)
        configImage(pictureSelector, position, list)
    }

    /**
     * 预览图片
     *
     * @param context 上下文
     * @param position 从哪里开始预览
     */
    fun previewActivityImage(context: Activity, position: Int, list: ArrayList<*>) {
        val pictureSelector = PictureSelector.create(context)
        configImage(pictureSelector, position, list)
    }

    /**
     * 设置预览图片参数
     *
     * @param pictureSelector 选择器
     * @param position 从哪里开始预览
     */
    private fun configImage(pictureSelector: PictureSelector, position: Int, list: ArrayList<*>) {

        val mediaList = ArrayList<LocalMedia>()
        // Builds the preview list from mixed items. LocalMedia is kept as is, AttachmentDto
        // contributes its url, and a String is taken as a path. Any other type is skipped without
        // notice.
        for (any in list) {
            if (any is LocalMedia) {
                mediaList.add(any)
            }
            if (any is AttachmentDto) {
                mediaList.add(LocalMediaUtil.getLocalMedia(any.url))
            }
            if (any is String) {
                mediaList.add(LocalMediaUtil.getLocalMedia(any))
            }
        }
        // position indexes mediaList, not the caller's list, so when items are skipped the start
        // index refers to the filtered list.
        pictureSelector
            .themeStyle(R.style.picture_default_style)// 主题样式
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
            .isNotPreviewDownload(true)
            .imageEngine(GlideEngine.createGlideEngine())// 加载引擎
            .openExternalPreview(position, mediaList)
    }

    /**
     * 预览视频
     *
     * @param context  上下文
     * @param path 视频链接
     */
    fun previewFragmentVideo(context: Fragment, path: String) {
        val pictureSelector = PictureSelector.create(context)
        configVideo(pictureSelector, path)
    }

    /**
     * 预览视频
     *
     * @param context  上下文
     * @param path 视频链接
     */
    fun previewActivityVideo(context: Activity, path: String) {
        val pictureSelector = PictureSelector.create(context)
        configVideo(pictureSelector, path)
    }

    /**
     * 设置预览视频参数
     *
     * @param pictureSelector 选择器
     * @param path 视频链接
     */
    private fun configVideo(pictureSelector: PictureSelector, path: String) {
        // Videos skip the list conversion and are opened straight from the given path.
        pictureSelector
            .themeStyle(R.style.picture_default_style)// 主题样式
            .externalPictureVideo(path)
    }
}
