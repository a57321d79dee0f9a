/*
 * Binds news list rows for a BaseQuickAdapter: each row shows a preview image, a title with the
 * search keyword highlighted, the time elapsed since the item's update, and a divider that is
 * hidden on the first row. The title is first set as plain text and then rebuilt in a posted block
 * once layout exists, so truncation can be measured before the highlight spans are built. Tapping
 * a row opens NewsDetailActivity with the item id.
 */
package com.zenmetec.traveler.news.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.news.R
import com.zenmetec.traveler.news.dto.NewsDto
import com.zenmetec.traveler.news.view.NewsDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.tamsiree.rxkit.RxTextTool

import org.jetbrains.anko.startActivity

/**
 * @description: 资讯列表条目适配器
 */
class NewsAdapter(list: MutableList<NewsDto>, private val keywords: String, layoutResId: Int) : BaseQuickAdapter<NewsDto, BaseViewHolder>(layoutResId, list) {



    override fun convert(holder: BaseViewHolder, item: NewsDto) {
        holder.itemView.apply {

            val previewImage = item.previewImage
            GlideUtil.setContextImage(context, previewImage, findViewById<QMUIRadiusImageView>(R.id.iv_preview), 0)

            var title = item.title
            findViewById<TextView>(R.id.tv_title)?.text = title
            Log.e("资讯标题", title)

            // Posting defers this work until the TextView has been laid out; before then its
            // layout and ellipsis count are not available.
            findViewById<TextView>(R.id.tv_title).post {

                val tvTitle = findViewById<TextView>(R.id.tv_title)
                val ellipsisCount = tvTitle.layout.getEllipsisCount(tvTitle.lineCount - 1)
                if (ellipsisCount > 0) { //说明有内容被省略
                    //获取显示的子串
                    val subStart = title.length - ellipsisCount
                    title = title.substring(0, subStart)
                    title = "“$title...”"
                    Log.e("资讯标题省略后", title)
                }

                //将新闻标题转换成spannable
                val spannedTitle = RxTextTool.getBuilder("")
                if (!TextUtils.isEmpty(keywords)) {
                    //将关键词切开
                    val titles = title.split(keywords)
                    Log.e("省略后的资讯标题拆解后》》》", titles.toString())
                    titles.forEachIndexed { i, s ->
                        spannedTitle.append(s)
                                .setForegroundColor(context.resources.getColor(R.color.black_1f))

                        //不是最后一条，则添加关键词
                        if (i != titles.size-1)
                            spannedTitle.append(keywords)
                                    .setForegroundColor(context.resources.getColor(R.color.primary))
                    }
                } else {
                    spannedTitle.append(title)
                            .setForegroundColor(context.resources.getColor(R.color.black_1f))
                }
                spannedTitle.into(findViewById<TextView>(R.id.tv_title))
            }





            // Passes the time elapsed between now and item.updateAt to DateUtil to build the
            // duration label.
            findViewById<TextView>(R.id.tv_duration)?.text = DateUtil.getDaysHoursMinutes(System.currentTimeMillis() - item.updateAt)

            findViewById<View>(R.id.divider).visibility = if (holder.adapterPosition == 0) View.GONE else View.VISIBLE

        }
        holder.itemView.setOnClickListener {
            holder.itemView.context?.startActivity<NewsDetailActivity>("newsId" to item.id)
        }
    }


}
