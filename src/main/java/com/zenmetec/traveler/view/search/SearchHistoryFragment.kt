/*
 * Shows saved search keywords as tappable chips in a float layout and lets the user clear them.
 * Tapping a chip posts a SearchHistoryEvent, which SearchActivity picks up to rerun that search.
 */
package com.zenmetec.traveler.view.search

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.event.SearchHistoryEvent
import com.zenmetec.traveler.common.manager.InfoManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.qmuiteam.qmui.widget.QMUIFloatLayout

import org.jetbrains.anko.textColor

class SearchHistoryFragment : BaseFragment() {
    override fun init() {
        setHistoryData()
        // After clearing, the list is rebuilt, so the chips vanish and the history section hides.
        view!!.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            InfoManager.clearHistory()
            setHistoryData()
        }
    }

    private fun setHistoryData() {
        // Old chips are removed first so that a rebuild does not duplicate them.
        view!!.findViewById<QMUIFloatLayout>(R.id.float_layout).removeAllViews()
        // Chips appear in the reverse of the order getHistory returns.
        InfoManager.getHistory().reversed().forEach {
            addItemToFloatLayout(it)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_history).visibility = if (InfoManager.getHistory().isEmpty()) View.GONE else View.VISIBLE
    }

    private fun addItemToFloatLayout(text: String) {
        val textView = TextView(mContext).apply {
            this.text = text
            // Padding is in pixels and textSize is in sp.
            setPadding(32, 16, 32, 16)
            textSize = 12f
            textColor = mContext.resources.getColor(R.color.gray_7e818a)
            background = mContext.resources.getDrawable(R.drawable.bg_gray_f7_5radius)
            setOnClickListener {
                LiveEventBus.get(SearchHistoryEvent::class.java).post(SearchHistoryEvent(text))
            }
        }
        view!!.findViewById<QMUIFloatLayout>(R.id.float_layout).addView(textView)
    }

    override fun getLayout() = R.layout.fragment_search_history
}
