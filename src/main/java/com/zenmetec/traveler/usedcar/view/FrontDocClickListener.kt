/*
 * Opens a single-image picker for the owning fragment on tap; the callback reaches that fragment
 * through owner.
 */
package com.zenmetec.traveler.usedcar.view

import android.view.View
import com.jalrivio.mvvmframex.base.pictureselector.MediaManager

internal class FrontDocClickListener(
    val owner: UploadDocFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        MediaManager.addFragmentSingleImage(owner, FrontDocResultCallback(this))
    }
}
