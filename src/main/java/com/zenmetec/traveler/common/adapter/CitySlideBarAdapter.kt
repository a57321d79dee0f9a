/*
 * Shows a flat list of ModelContactCity rows as plain TextViews built in code, using each row's
 * own type as its view type so letter headers (type 1) get a tighter grey style. getLetterPosition
 * gives a side bar the position to scroll to for a letter. A tap on a city row posts its name and
 * finishes the hosting screen.
 */
package com.zenmetec.traveler.common.adapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tamsiree.rxui.model.ModelContactCity

/**
 * The A–Z city list: letter headers (type 1) and cities. Tapping a city posts its name on
 * "EKEY_SLIDEBAR_CITY" and closes the picker.
 */
class CitySlideBarAdapter(private val context: Context, private val list: List<ModelContactCity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Position of the header of letter, or -1. */
    fun getLetterPosition(letter: String?): Int = list.indexOfFirst { it.type == 1 && it.name == letter }

    /**
     * The row's own type is the view type, so onCreateViewHolder gets 1 for headers and any other
     * value for cities.
     */
    override fun getItemViewType(position: Int): Int = list[position].type

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Headers get less vertical padding and the default text size; every other view type is
        // styled as a city row. Padding values are in pixels.
        if (viewType == 1) {
            view.setPadding(40, 8, 40, 8)
            view.setBackgroundColor(0xFFF5F5F5.toInt())
        } else {
            view.setPadding(40, 28, 40, 28)
            view.textSize = 15f
            view.setBackgroundColor(0xFFFFFFFF.toInt())
        }
        // An anonymous holder is enough because binding reaches the TextView through itemView.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val city = list[position]
        (holder.itemView as TextView).text = city.name
        // The listener is set again on every bind because holders are recycled: a header that
        // reuses a city's holder must lose the old listener, so headers get null.
        holder.itemView.setOnClickListener(if (city.type == 1) null else ({
            // The context must be an Activity, or the cast after the post throws.
            LiveEventBus.get("EKEY_SLIDEBAR_CITY", String::class.java).post(city.name)
            (context as Activity).finish()
        }))
    }
}
