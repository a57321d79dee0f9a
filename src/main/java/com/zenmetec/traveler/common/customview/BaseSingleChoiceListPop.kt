/*
 * Full-screen, transparent popup for single-choice lists; a subclass supplies the adapter. Tapping
 * outside the list dismisses it. It can drop below an anchor, with its height trimmed to the space
 * left beneath it, or be placed by gravity.
 */
package com.zenmetec.traveler.common.customview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.R

/**
 * 基类pop
 */

abstract class BaseSingleChoiceListPop(context: Context) : PopupWindow(context) {

    var itemData: Any? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_base_single_choice_list_pop, null)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))

        val contentView = getContentView()
        contentView.findViewById<View>(R.id.view_dismiss).setOnClickListener { dismiss() }

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_single_choice)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // As in the list popup, getAdapter is called during base-class construction, before
        // subclass fields are set.
        recyclerView.adapter = getAdapter()
    }

    abstract fun getAdapter(): RecyclerView.Adapter<*>

    /**
     * Sizes and shows pw, which need not be this popup. On Android 7.0 and later, for example, a
     * screen 1920 px high with the anchor's visible bottom at 300 px gives a height of 1620. On
     * older versions the current height is kept.
     */
    fun show(pw: PopupWindow, anchor: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val visibleFrame = Rect()
            anchor.getGlobalVisibleRect(visibleFrame)
            val height = anchor.resources.displayMetrics.heightPixels - visibleFrame.bottom
            //设置popupWindow的高度为锚点底部到屏幕底部的距离
            pw.height = height
            pw.showAsDropDown(anchor, 0, 0)
        } else {
            pw.showAsDropDown(anchor, 0, 0)
        }
    }

    /**
     * Places the popup relative to v's window by gravity, with no offset.
     */
    fun show(v: View, gravity: Int) {
        showAtLocation(v, gravity, 0, 0)
    }
}
