// Stands in for pager-bottom-tab-strip's tab items (me.majiajie.pagerbottomtabstrip.item): an
// icon over a title, each with a checked and an unchecked look.
package me.majiajie.pagerbottomtabstrip.item

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

abstract class BaseTabItem(context: Context) : LinearLayout(context) {
    abstract fun setChecked(checked: Boolean)
}

class NormalItemView(context: Context) : BaseTabItem(context) {
    private val icon = ImageView(context)
    private val title = TextView(context)
    private var icons = intArrayOf(0, 0)
    private var colors = intArrayOf(Color.GRAY, Color.BLACK)
    private var checked = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(title)
        title.textSize = 12f
    }

    fun initialize(drawableRes: Int, checkedDrawableRes: Int, title: String) {
        icons = intArrayOf(drawableRes, checkedDrawableRes)
        this.title.text = title
        setChecked(checked)
    }

    fun setTextDefaultColor(color: Int) {
        colors[0] = color
        setChecked(checked)
    }

    fun setTextCheckedColor(color: Int) {
        colors[1] = color
        setChecked(checked)
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        val state = if (checked) 1 else 0
        icon.setImageResource(icons[state])
        title.setTextColor(colors[state])
    }
}
