/*
 * Binds each motor home in a RecyclerView list to one row. Each row shows a preview image, a
 * rented tag, the name, an operator type label and the price followed by a smaller gray per-day
 * suffix. Tapping a row opens the detail screen with that motor home and the adapter's rental
 * period. The start and end times are fixed when the adapter is built and are shared by every row.
 */
package com.zenmetec.traveler.motorhome.adpter

import android.view.View
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.zenmetec.traveler.motorhome.myenum.OperatorEnum
import com.zenmetec.traveler.motorhome.view.MotorHomeDetailActivity
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.bumptech.glide.Glide
import com.tamsiree.rxkit.RxTextTool
import kotlinx.android.synthetic.main.item_motor_home.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class MotorHomeAdapter(list: MutableList<MotorHomeDto>,private val startTime:Long,private val endTime:Long) : BaseAdapter<MotorHomeDto>(list, R.layout.item_motor_home) {
    override fun onBindViewHolder(itemView: View, model: MotorHomeDto, position: Int) {
        // Only the first attachment is shown as the preview. With no attachments the image view is
        // cleared, so a recycled row shows no other motor home's picture.
        if (model.attachmentDTOS.isNotEmpty()) {
            GlideUtil.setContextImage(itemView.context, model.attachmentDTOS[0].url, itemView.iv_preview, 0)
        } else Glide.with(itemView.context).clear(itemView.iv_preview)
        // Visibility is set in both cases, so a recycled row never keeps another motor home's
        // rented tag.
        itemView.tv_rented.visibility = if (model.inUse) View.VISIBLE else View.GONE
        itemView.tv_name.text = model.title
        // Only the hotel and self-operated values restyle tv_type. Any other value leaves the
        // label's text and colors as they were from the view's previous binding.
        when (model.operatorType) {
            OperatorEnum.HOTEL2.value -> {   //酒店
                itemView.tv_type.textColor = itemView.resources.getColor(R.color.orange_ff6900)
                itemView.tv_type.backgroundDrawable = itemView.resources.getDrawable(R.drawable.bg_orange_fff6f0_2radius)
                itemView.tv_type.text = OperatorEnum.HOTEL2.text
            }
            OperatorEnum.SELF2.value -> {     //自运营
                itemView.tv_type.textColor = itemView.resources.getColor(R.color.primary)
                itemView.tv_type.backgroundDrawable = itemView.resources.getDrawable(R.drawable.bg_blue_ecf3fd_2radius)
                itemView.tv_type.text = OperatorEnum.SELF2.text
            }
        }
        // The gray color and the 0.75 size apply to the last appended text, the "/天起" suffix. This
        // makes the price itself read larger.
        RxTextTool.getBuilder(DataUtil.getPriceString(model.price)).append("/天起")
                .setForegroundColor(itemView.context.resources.getColor(R.color.gray_a0a0a7)).setProportion(0.75f)
                .into(itemView.tv_price)
        // The listener is replaced on every bind, so a recycled row always opens the model it
        // currently shows.
        itemView.setOnClickListener {
            // Anko puts the model into the intent as an extra, so MotorHomeDto must be
            // Serializable or Parcelable for this call to work.
            itemView.context.startActivity<MotorHomeDetailActivity>("motorHomeDto" to model,"startTime" to startTime,"endTime" to endTime)
        }
    }
}
