// Stands in for pager-bottom-tab-strip's PageNavigationView (me.majiajie.pagerbottomtabstrip): a
// row of bottom tabs; its controller selects one at a time, in step with a ViewPager.
package me.majiajie.pagerbottomtabstrip

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.listener.SimpleTabItemSelectedListener

class PageNavigationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun custom() = CustomBuilder()

    inner class CustomBuilder {
        private val items = mutableListOf<BaseTabItem>()

        fun addItem(item: BaseTabItem) = apply { items.add(item) }

        fun build(): NavigationController {
            removeAllViews()
            items.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
            return NavigationController(items)
        }
    }
}

class NavigationController(private val items: List<BaseTabItem>) {
    private val listeners = mutableListOf<SimpleTabItemSelectedListener>()
    private var pager: ViewPager? = null
    private var selected = -1

    init {
        items.forEachIndexed { i, item -> item.setOnClickListener { setSelect(i) } }
        setSelect(0)
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        pager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = setSelect(position)
        })
        viewPager.currentItem = selected
    }

    /** Checks the tab, shows its page and tells the listeners, unless it is already selected. */
    fun setSelect(index: Int) {
        if (index == selected) return
        val old = selected
        selected = index
        items.forEachIndexed { i, item -> item.setChecked(i == index) }
        pager?.currentItem = index
        listeners.forEach { it.onSelected(index, old) }
    }

    fun addSimpleTabItemSelectedListener(listener: SimpleTabItemSelectedListener) {
        listeners.add(listener)
    }
}
