/*
 * Shows a short toast with the given text to Java or Kotlin callers.
 */
package com.jalrivio.mvvmframex.base.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
