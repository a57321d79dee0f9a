package com.jalrivio.mvvmframex.base.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * One row of the given layout per item of the list, which stays the caller's list: change it and
 * call notifyDataSetChanged().
 */
abstract class BaseAdapter<T>(private val list: List<T>, @LayoutRes private val layout: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>): BaseAdapter<T> {
        onItemClickListener = listener
        return this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = list[position]
        // Set before the bind below, which may give the row a click of its own.
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener.onItemClick(it, position, model) }
        }
        onBindViewHolder(holder.itemView, model, position)
    }

    protected abstract fun onBindViewHolder(itemView: View, model: T, position: Int)
}
