// Stands in for PickerView's builders (com.bigkoo.pickerview): TimePickerBuilder and
// OptionsPickerBuilder keep the settings; each build() makes a picker dialog from a copy of them.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

/** The settings of one picker. */
data class PickerOptions(
    val context: Context,
    val timeSelectListener: OnTimeSelectListener? = null,
    val optionsSelectListener: OnOptionsSelectListener? = null,
    var title: String? = null,
    /** Which of year, month, day, hour, minute, second get a column. */
    var type: BooleanArray = BooleanArray(6) { true },
    var labels: Array<String?> = arrayOf("年", "月", "日", "时", "分", "秒"),
    var textSize: Int = 18,
    var date: Calendar = Calendar.getInstance(),
    var startDate: Calendar? = null,
    var endDate: Calendar? = null,
    var dividerColor: Int = 0xFFE0E0E0.toInt(),
    var textColorCenter: Int = 0xFF1F1F1F.toInt(),
    var option1: Int = 0,
    var option2: Int = 0
)

class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val options = PickerOptions(context, timeSelectListener = listener)

    fun setType(type: BooleanArray) = apply { options.type = type }

    fun setLabel(year: String?, month: String?, day: String?, hours: String?, mins: String?, seconds: String?) =
        apply { options.labels = arrayOf(year, month, day, hours, mins, seconds) }

    /** Each row shows its label after the value, so there is nothing to set. */
    fun isCenterLabel(isCenterLabel: Boolean) = this

    fun setContentTextSize(textSize: Int) = apply { options.textSize = textSize }

    fun setDate(date: Calendar) = apply { options.date = date }

    // Unlike PickerView, whose wheels offer only dates inside this range, this stub lists every
    // month and day of the years in range and moves a confirmed date outside it to the nearer end.
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        options.startDate = startDate
        options.endDate = endDate
    }

    fun setDividerColor(color: Int) = apply { options.dividerColor = color }

    fun setTextColorCenter(color: Int) = apply { options.textColorCenter = color }

    fun build() = TimePickerView(options.copy(date = options.date.clone() as Calendar))
}

class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) {
    private val options = PickerOptions(context, optionsSelectListener = listener)

    fun setTitleText(title: String?) = apply { options.title = title }

    fun setDividerColor(color: Int) = apply { options.dividerColor = color }

    fun setTextColorCenter(color: Int) = apply { options.textColorCenter = color }

    fun setContentTextSize(textSize: Int) = apply { options.textSize = textSize }

    fun setSelectOptions(option1: Int, option2: Int) = apply {
        options.option1 = option1
        options.option2 = option2
    }

    /**
     * The picker makes its wheels on its first show and then reuses that dialog, so in this stub a
     * setPicker call after the first show changes nothing, unlike PickerView, whose setPicker
     * refills the wheels.
     */
    fun <T> build() = OptionsPickerView<T>(options.copy())
}
