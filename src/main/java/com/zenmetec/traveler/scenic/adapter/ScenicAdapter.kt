/*
 * Binds ScenicDto items into item_scenic rows for a RecyclerView. Each row shows the preview
 * image, title and about text. Tapping a row opens ScenicDetailActivity with the item's id as the
 * "id" extra. Only the first row gets a leading margin.
 */
package com.zenmetec.traveler.scenic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.util.DpUtils
import com.zenmetec.traveler.scenic.R
import com.zenmetec.traveler.scenic.dto.ScenicDto
import com.zenmetec.traveler.scenic.view.ScenicDetailActivity
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import org.jetbrains.anko.internals.AnkoInternals

class ScenicAdapter (private val list: List<Any?>) : RecyclerView.Adapter<ScenicAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_scenic, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Every list element must be a ScenicDto; any other value, including null, makes this cast
        // throw.
        val item = list[position] as ScenicDto

        holder.itemView.apply {
            (layoutParams as RecyclerView.LayoutParams).apply {
                // Recycled views keep their old params, so the margin is set every time: 16dp at
                // position 0 and reset to 0 for every other row.
                marginStart = if (position == 0) DpUtils.dp2px(context, 16f) else 0
                holder.itemView.layoutParams = this
            }

            // Each view is filled only when the inflated layout actually contains it.
            if (findViewById<QMUIRadiusImageView>(R.id.iv_preview)!=null){
                GlideUtil.setContextImage(context,item.backgroundImage,findViewById(R.id.iv_preview),0)
            }

            if (findViewById<TextView>(R.id.tv_title)!=null){
                findViewById<TextView>(R.id.tv_title).text=item.title
            }

            if (findViewById<TextView>(R.id.tv_about)!=null){
                findViewById<TextView>(R.id.tv_about).text=item.about
            }

            // The lambda captures this row's item, so rebinding a holder replaces its listener
            // with one for the new item's id.
            holder.itemView.setOnClickListener {
                AnkoInternals.internalStartActivity(context, ScenicDetailActivity::class.java, arrayOf("id" to item.id))

            }
        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
