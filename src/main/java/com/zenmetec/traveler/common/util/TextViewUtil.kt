/*
 * Replaces a TextView's ellipsized text with a quoted, hand-truncated copy of the given string
 * once layout has run.
 */
package com.zenmetec.traveler.common.util

import android.widget.TextView

object TextViewUtil {

    fun setMultiLineOmit(text: String, textView: TextView) {
        textView.post {
            val layout = textView.layout
            // post defers this until a layout exists. The last line's ellipsis count is the number
            // of hidden characters; for example, 50 characters with 8 hidden keeps the first 42.
            val count = layout.getEllipsisCount(textView.lineCount - 1)
            if (count > 0) {
                val shownLength = text.length - count
                val show = "“${
                    text.substring(
                        0,
                        shownLength
                    )
                }...”"
                textView.text = show
            }
        }
    }
}
