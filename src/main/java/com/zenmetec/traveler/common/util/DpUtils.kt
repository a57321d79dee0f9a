package com.zenmetec.traveler.common.util

import android.content.Context
import android.content.res.Resources

object DpUtils {

    /** dp to whole pixels; a null context uses the system's density. */
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()
}
