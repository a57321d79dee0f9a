/*
 * Binds ScenicDto items into item_scenic2 rows, much like ScenicAdapter. The differences are a
 * YLCircleImageView preview, the about text shown in tv_tag and no margin handling. After setting
 * each text, it passes the same string and view to TextViewUtil.setMultiLineOmit. Tapping a row
 * opens ScenicDetailActivity with the item's id under "id".
 */
package com.zenmetec.traveler.scenic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.library.YLCircleImageView
import com.zenmetec.traveler.common.util.TextViewUtil
import com.zenmetec.traveler.scenic.R
import com.zenmetec.traveler.scenic.dto.ScenicDto
import com.zenmetec.traveler.scenic.view.ScenicDetailActivity
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 景区列表
 */
class ScenicAdapter2(private val list: List<Any?>) : RecyclerView.Adapter<ScenicAdapter2.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_scenic2, parent, false
            )
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Elements must be ScenicDto; a null or any other type makes this cast throw
        // ClassCastException.
        val item = list[position] as ScenicDto

        holder.itemView.apply {
            if (findViewById<YLCircleImageView>(R.id.iv_preview) != null) {
                GlideUtil.setContextImage(
                    context,
                    item.backgroundImage,
                    findViewById(R.id.iv_preview),
                    0
                )
            }

            if (findViewById<TextView>(R.id.tv_title) != null) {
                findViewById<TextView>(R.id.tv_title).text = item.title

            }
            // Receives the same title string that was just assigned to tv_title, together with
            // that view.
            TextViewUtil.setMultiLineOmit(item.title, findViewById<TextView>(R.id.tv_title))

            if (findViewById<TextView>(R.id.tv_tag) != null) {
                findViewById<TextView>(R.id.tv_tag).text = item.about
            }
            // Same pairing as for the title, here using the about text and the tv_tag view.
            TextViewUtil.setMultiLineOmit(item.about, findViewById<TextView>(R.id.tv_tag))

            holder.itemView.setOnClickListener {
                // The lambda captures this row's item, so rebinding a recycled holder replaces the
                // listener with one for the new item's id.
                AnkoInternals.internalStartActivity(context, ScenicDetailActivity::class.java, arrayOf("id" to item.id))
            }

        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
