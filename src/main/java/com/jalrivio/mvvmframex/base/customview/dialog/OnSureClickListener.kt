package com.jalrivio.mvvmframex.base.customview.dialog

import android.view.View

/**
 * Hears the sure button of an EditDialog, with the text typed.
 */
interface OnSureClickListener {
    fun onSureClick(view: View, content: String)
}
