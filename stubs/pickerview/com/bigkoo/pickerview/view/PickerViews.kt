// Stands in for PickerView's picker dialogs (com.bigkoo.pickerview): a dialog of WheelView
// columns with 取消 and 确定; 确定 reports the picked values and the view given to show(View).
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.builder.PickerOptions
import com.contrarywind.view.WheelView
import java.util.Calendar

abstract class BasePickerView(protected val options: PickerOptions) {
    private var dialog: AlertDialog? = null
    private var shownFor: View? = null

    fun show() = show(null)

    fun show(v: View?) {
        shownFor = v
        (dialog ?: AlertDialog.Builder(options.context)
            .setTitle(options.title)
            .setView(LinearLayout(options.context).also { addWheels(it) })
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onConfirm(shownFor) }
            .create().also { dialog = it }).show()
    }

    /** Adds a column listing [items], with the one at [selected] picked. */
    protected fun wheel(parent: LinearLayout, items: List<*>, selected: Int) = WheelView(options.context, null).apply {
        textSize = options.textSize
        centerColor = options.textColorCenter
        divider = ColorDrawable(options.dividerColor)
        dividerHeight = 1
        adapter = ArrayWheelAdapter(items)
        setCurrentItem(selected.coerceIn(0, maxOf(0, items.size - 1)))
        parent.addView(this, LinearLayout.LayoutParams(0, (200 * resources.displayMetrics.density).toInt(), 1f))
    }

    protected abstract fun addWheels(parent: LinearLayout)

    protected abstract fun onConfirm(v: View?)
}

class TimePickerView(options: PickerOptions) : BasePickerView(options) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val start = options.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end = options.endDate ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
    private val wheels = arrayOfNulls<WheelView>(6)
    private val firsts = IntArray(6)

    /** The value a column shows for a field; months count from 1. */
    private fun value(calendar: Calendar, i: Int) = calendar.get(fields[i]) + if (i == 1) 1 else 0

    override fun addWheels(parent: LinearLayout) {
        for (i in 0..5) if (options.type[i]) {
            firsts[i] = if (i == 0) start.get(Calendar.YEAR) else if (i < 3) 1 else 0
            val last = intArrayOf(end.get(Calendar.YEAR), 12, 31, 23, 59, 59)[i]
            val rows = (firsts[i]..last).map { "$it${options.labels[i] ?: ""}" }
            wheels[i] = wheel(parent, rows, value(options.date, i) - firsts[i])
        }
    }

    /** Fields without a column keep the value of the date set on the builder. */
    override fun onConfirm(v: View?) {
        val values = IntArray(6) { i -> wheels[i]?.let { firsts[i] + it.checkedItemPosition } ?: value(options.date, i) }
        val picked = options.date.clone() as Calendar
        picked.set(values[0], values[1] - 1, 1, values[3], values[4], values[5])
        picked.set(Calendar.DAY_OF_MONTH, minOf(values[2], picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
        // A pick outside the range moves to the nearer end of it.
        if (picked.before(start)) picked.timeInMillis = start.timeInMillis
        if (picked.after(end)) picked.timeInMillis = end.timeInMillis
        options.timeSelectListener!!.onTimeSelect(picked.time, v)
    }
}

class OptionsPickerView<T>(options: PickerOptions) : BasePickerView(options) {
    private var items1: List<T> = emptyList()
    private var items2: List<List<T>>? = null
    private lateinit var wheel1: WheelView
    private var wheel2: WheelView? = null

    fun setPicker(items: List<T>) = setPicker(items, null)

    fun setPicker(items1: List<T>, items2: List<List<T>>?) {
        this.items1 = items1
        this.items2 = items2
    }

    override fun addWheels(parent: LinearLayout) {
        wheel1 = wheel(parent, items1, options.option1)
        val second = items2 ?: return
        val wheel2 = wheel(parent, second.getOrElse(wheel1.checkedItemPosition) { emptyList() }, options.option2)
        // The second column lists the entries that belong to the first column's pick.
        wheel1.setOnItemSelectedListener { i -> wheel2.adapter = ArrayWheelAdapter(second[i]) }
        this.wheel2 = wheel2
    }

    override fun onConfirm(v: View?) {
        options.optionsSelectListener!!.onOptionsSelect(wheel1.checkedItemPosition, wheel2?.checkedItemPosition ?: 0, 0, v)
    }
}
