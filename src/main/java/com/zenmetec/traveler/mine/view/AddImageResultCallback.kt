/*
 * Handles a picker result for CertificateActivity. It hides the upload hint, shows the picked
 * image in iv_add through GlideUtil with the certificate mipmap as the fallback, and appends the
 * file to the activity's mFileList, which the activity's button later reads. Cancelling leaves the
 * views and the list unchanged.
 */
package com.zenmetec.traveler.mine.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.mine.R
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File

class AddImageResultCallback(val activity: CertificateActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: MutableList<LocalMedia>) {
        if (activity.findViewById<TextView>(R.id.tv_upload_note).visibility == View.VISIBLE) {
            activity.findViewById<TextView>(R.id.tv_upload_note).visibility = View.GONE
        }
        // Only the first selected item is used, and result.get(0) throws if the list is empty.
        val path: String = LocalMediaUtil.getPath(result.get(0))
        val addIV = activity.findViewById<ImageView>(R.id.iv_add)
        GlideUtil.setActivityImage(activity, path, addIV, R.mipmap.certificate)
        // Each pick appends; CertificateActivity sends the last one, which iv_add shows.
        activity.mFileList.add(File(LocalMediaUtil.getPath(result.get(0))))
    }

    override fun onCancel() {
    }
}
