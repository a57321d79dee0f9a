/*
 * Full-screen, transparent popup holding a vertical list whose adapter comes from a subclass.
 * Tapping the dimmed area or the cancel text dismisses it.
 */
package com.zenmetec.traveler.common.customview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.R

/**
 * 基类pop
 */

abstract class BaseListPop(context: Context) : PopupWindow(context) {

    /**
     * Free slot for callers to attach data; nothing in this class reads it.
     */
    var itemData: Any? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_base_list_pop, null)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))

        val contentView = getContentView()
        contentView.findViewById<View>(R.id.view_dismiss).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // getAdapter runs while the base class is still being built, before any subclass property
        // initializers, so it must not depend on them.
        recyclerView.adapter = getAdapter()
    }

    abstract fun getAdapter(): RecyclerView.Adapter<*>

    /**
     * Drops the popup below v.
     */
    fun show(v: View?) {
        showAsDropDown(v)
    }

    fun show(v: View, gravity: Int) {
        showAtLocation(v, gravity, 0, 0)
    }
}
