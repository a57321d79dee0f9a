// Stands in for RxTool's RxTextTool (com.tamsiree.rxkit): a builder of styled text. Each style
// applies to the segment appended last (the starting text is the first segment); null appends
// nothing.
package com.tamsiree.rxkit

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.widget.TextView

object RxTextTool {
    fun getBuilder(text: CharSequence?) = Builder().append(text)

    class Builder {
        private val text = SpannableStringBuilder()
        private var start = 0

        fun append(segment: CharSequence?) = apply { start = text.length; text.append(segment ?: "") }
        private fun span(span: Any) = apply { text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        fun setForegroundColor(color: Int) = span(ForegroundColorSpan(color))
        fun setProportion(proportion: Float) = span(RelativeSizeSpan(proportion))
        fun setBold() = span(StyleSpan(Typeface.BOLD))
        fun setStrikethrough() = span(StrikethroughSpan())
        fun setClickSpan(clickSpan: ClickableSpan) = span(clickSpan)
        fun create(): SpannableStringBuilder = text
        fun into(textView: TextView) { textView.text = text }
    }
}
