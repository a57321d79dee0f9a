/*
 * Binds one entry of a single-choice popup list. The entry has two lines: the content in black_1f,
 * then the title in gray at 0.87 of the normal size, both in one TextView.
 */
package com.zenmetec.traveler.usedcar.adapter

import android.widget.TextView
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.dto.CarParamsDto
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tamsiree.rxkit.RxTextTool

class CarParamsAdapter2(list: MutableList<CarParamsDto>)
    : BaseQuickAdapter<CarParamsDto, BaseViewHolder>(R.layout.item_single_choice_pop,list) {
    override fun convert(holder: BaseViewHolder, item: CarParamsDto) {
        RxTextTool.getBuilder("")
                .append(item.content+"\n").setForegroundColor(holder.itemView.resources.getColor(R.color.black_1f))
                .append(item.title).setForegroundColor(holder.itemView.resources.getColor(R.color.gray_7e818a)).setProportion(0.87f)
                .into(holder.itemView.findViewById<TextView>(R.id.tv_apk))
    }

}
