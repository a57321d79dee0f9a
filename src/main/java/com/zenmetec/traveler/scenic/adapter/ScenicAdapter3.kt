/*
 * Lists scenic search results with the search keyword highlighted in each title. onBindViewHolder
 * sets the preview, title and about text. It then posts a task to the title view that runs once
 * the view has been laid out. That task shortens the title to what fits and rebuilds it with
 * RxTextTool, drawing each keyword occurrence in the primary colour and the rest in black_1f.
 * Tapping a row opens ScenicDetailActivity with the item's id.
 */
package com.zenmetec.traveler.scenic.adapter

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.scenic.R
import com.zenmetec.traveler.scenic.dto.ScenicDto
import com.zenmetec.traveler.scenic.view.ScenicDetailActivity
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.tamsiree.rxkit.RxTextTool
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 搜索多个景区的结果列表
 */
class ScenicAdapter3(private val list: List<Any?>, val keywords: String) : RecyclerView.Adapter<ScenicAdapter3.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_scenic3, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = list[position] as ScenicDto

        holder.itemView.apply {
            if (findViewById<QMUIRadiusImageView>(R.id.iv_preview) != null) {
                GlideUtil.setContextImage(
                    context,
                    item.backgroundImage,
                    findViewById(R.id.iv_preview),
                    0
                )
            }

            var title = item.title
            if (findViewById<TextView>(R.id.tv_title) != null) {
                findViewById<TextView>(R.id.tv_title).text = title
            }
            Log.e("景区标题", title)
            // Posting defers this work until after layout, when the view's layout and the last
            // line's ellipsis count are available.
            findViewById<TextView>(R.id.tv_title).post {
                val ellipsisCount = findViewById<TextView>(R.id.tv_title).layout.getEllipsisCount(findViewById<TextView>(R.id.tv_title).lineCount - 1)
                if(ellipsisCount>0){
                    // Drops the elided characters and wraps the rest in quotes; a 20-character
                    // title with 5 elided becomes “ plus its first 15 characters plus ...”.
                    title = "“" + title.substring(0, title.length - ellipsisCount) + "...”"
                    Log.e("景区标题省略后", title)
                }
                val span = RxTextTool.getBuilder("")
                if (!TextUtils.isEmpty(keywords)) {
                    // For example, "AxBxC" split on "x" gives [A, B, C]. The keyword is appended
                    // between consecutive parts, so n parts yield n-1 highlighted keywords.
                    val result = title.split(keywords)
                    Log.e("省略后的景区标题拆解后》》》", result.toString())

                    for (element in result.withIndex()) {
                        span.append(element.value).setForegroundColor(context.resources.getColor(R.color.black_1f))
                        if (element.index !=result.size-1){
                            span.append(keywords).setForegroundColor(context.resources.getColor(R.color.primary))
                        }
                    }
                } else {
                    span.append(title).setForegroundColor(context.resources.getColor(R.color.black_1f))
                }
                span.into(findViewById<TextView>(R.id.tv_title))
            }



            findViewById<TextView>(R.id.tv_about).text=item.about
            // The first row hides its divider, and every other row shows it again because rows are
            // recycled.
            findViewById<View>(R.id.divider).visibility=if (position==0) View.GONE else View.VISIBLE
            holder.itemView.setOnClickListener {
                AnkoInternals.internalStartActivity(context, ScenicDetailActivity::class.java, arrayOf("id" to item.id))

            }
        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
