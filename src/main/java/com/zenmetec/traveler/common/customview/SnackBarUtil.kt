package com.zenmetec.traveler.common.customview

import android.app.AlertDialog
import android.content.Context

/**
 * The notice that tells why a permission is asked for; the caller shows it while the system asks
 * and dismisses it on the answer.
 */
object SnackBarUtil {

    fun show(context: Context, title: String, content: String): AlertDialog =
        AlertDialog.Builder(context).setTitle(title).setMessage(content).create()
}
