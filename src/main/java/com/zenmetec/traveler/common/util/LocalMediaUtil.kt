/*
 * Chooses which file path of a picked media item to use, and builds media items from a bare path
 * so that plain paths and library media objects can be handled together.
 */
package com.zenmetec.traveler.common.util

import android.os.Build
import com.luck.picture.lib.entity.LocalMedia

object LocalMediaUtil {

    /**
     * 获取图片路径
     */
    fun getPath(localMedia: LocalMedia): String {
        val path: String
        // A compressed file always wins, even over a cut one. A cut-only item uses cutPath, and an
        // untouched item uses its original path, read from androidQToPath on Android Q and later.
        path = if (localMedia.isCut && !localMedia.isCompressed) {
            // 裁剪过
            localMedia.cutPath
        } else if (localMedia.isCompressed || localMedia.isCut && localMedia.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            localMedia.compressPath
        } else {
            // 原图
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                localMedia.androidQToPath
            } else localMedia.path
        }

        return path
    }

    fun getLocalMedia(path: String): LocalMedia {
        val localMedia = LocalMedia()
        localMedia.path = path
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            localMedia.androidQToPath = path
        }
        return localMedia
    }
}
