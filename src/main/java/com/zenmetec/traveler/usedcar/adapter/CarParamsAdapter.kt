/*
 * Binds one car-parameter row that either takes typed input or shows a selectable value. Both
 * views get the same content and their own hint, and isEdit decides which one is visible.
 */
package com.zenmetec.traveler.usedcar.adapter

import android.view.View
import android.widget.TextView
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.dto.CarParamsDto
import com.jalrivio.mvvmframex.base.customview.ClearEditText
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter

class CarParamsAdapter(list: MutableList<CarParamsDto>) : BaseAdapter<CarParamsDto>(list,R.layout.item_car_params) {
    override fun onBindViewHolder(itemView: View, model: CarParamsDto, position: Int) {
        // Puts the right arrow at the end of the text view only when isShowArrow is set. Passing 0
        // clears it, so a recycled row does not keep an old arrow.
        itemView.findViewById<TextView>(R.id.tv_content).setCompoundDrawablesWithIntrinsicBounds(0,0,if (model.isShowArrow)R.mipmap.arrow_right_gray else 0,0)
        itemView.findViewById<ClearEditText>(R.id.et_content).hint = model.editHint
        itemView.findViewById<ClearEditText>(R.id.et_content).setText(model.content)
        itemView.findViewById<TextView>(R.id.tv_content).hint = model.selectHint
        itemView.findViewById<TextView>(R.id.tv_content).text =model.content
        // Visibility is set in both branches because rows are reused. For example, with isEdit
        // false the edit field is hidden and the text view is shown, even if the row was last
        // bound as editable.
        if (model.isEdit){
            itemView.findViewById<ClearEditText>(R.id.et_content)?.visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_content)?.visibility=View.GONE
        }else{
            itemView.findViewById<ClearEditText>(R.id.et_content)?.visibility=View.GONE
            itemView.findViewById<TextView>(R.id.tv_content)?.visibility=View.VISIBLE
        }
        itemView.findViewById<TextView>(R.id.tv_item)?.text =model.title
    }
}
