package com.zenmetec.traveler.usedcar.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmetec.traveler.usedcar.R

/**
 * The publish form's step bar (step_indicator): one label per entry of R.array.stepLabels, the
 * steps up to the current one in the primary colour.
 */
class StepIndicator(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        resources.getStringArray(R.array.stepLabels).forEachIndexed { i, label ->
            val step = TextView(context)
            step.text = "${i + 1} $label"
            step.gravity = Gravity.CENTER
            addView(step, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        setCurrentStep(0)
    }

    fun setCurrentStep(step: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(resources.getColor(if (i <= step) R.color.primary else R.color.gray_a0a0a7))
        }
    }
}
