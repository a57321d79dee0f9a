/*
 * Shows order info as title and content rows and colors each row's content by its title.
 */
package com.zenmetec.traveler.motorhome.adpter

import android.view.View
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.dto.OrderInfoDto
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import kotlinx.android.synthetic.main.item_order_info.view.*
import org.jetbrains.anko.textColor

class OrderInfoAdapter(list: MutableList<OrderInfoDto>) : BaseAdapter<OrderInfoDto>(list,R.layout.item_order_info){
    override fun onBindViewHolder(itemView: View, model: OrderInfoDto, position: Int) {
        itemView.tv_item.text = model.title
        // The three amount titles show black and the received amount shows orange. Any other title
        // shows gray. The color is set on every bind, so a recycled row never keeps its old color.
        itemView.tv_content.textColor = itemView.context.resources.getColor(when(model.title){
            "需付款", "已付款",  "预计收款" -> android.R.color.black
            "实收金额" -> R.color.orange_ff823a
            else -> R.color.gray_505362})
        itemView.tv_content.text = model.content
    }
}
