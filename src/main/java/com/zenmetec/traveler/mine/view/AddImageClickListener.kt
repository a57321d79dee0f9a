/*
 * Opens MediaManager's single-image picker on click and hands the result to an
 * AddImageResultCallback bound to the same activity.
 */
package com.zenmetec.traveler.mine.view

import android.view.View
import com.jalrivio.mvvmframex.base.pictureselector.MediaManager

internal class AddImageClickListener(private val activity: CertificateActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        MediaManager.addActivitySingleImage(activity, AddImageResultCallback(activity))
    }
}
