/*
 * Applies the picked front-side document image to the owning UploadDocFragment. It loads the path
 * into the front preview and swaps the placeholder text for the image. It then stores the path in
 * the fragment's PublishCarQo, which init reads to pick preview or placeholder.
 */
package com.zenmetec.traveler.usedcar.view

import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.usedcar.R
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import android.view.View
import android.widget.TextView

internal class FrontDocResultCallback(
    private val holder: FrontDocClickListener
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: MutableList<LocalMedia>) {
        // Only the first item is read, matching the single-image pick started by
        // FrontDocClickListener.
        val path = LocalMediaUtil.getPath(result[0])

        holder.owner.run {
            GlideUtil.setFragmentImage(
                this, path,
                requireView().findViewById<QMUIRadiusImageView>(R.id.iv_doc_front), 0
            )
            requireView().findViewById<TextView>(R.id.tv_doc_front).visibility = View.GONE
            requireView().findViewById<QMUIRadiusImageView>(R.id.iv_doc_front).visibility =
                View.VISIBLE
            mPublishCarQo.newCarDocFrontAttachment.url = path
        }
    }

    /**
     * Cancelling leaves the preview, placeholder and stored path as they were.
     */
    override fun onCancel() {

    }
}
