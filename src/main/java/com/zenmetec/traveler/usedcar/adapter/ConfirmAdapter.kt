/*
 * Renders a confirmation screen as a list of sections, each row showing a heading and a nested
 * RecyclerView. All five nested adapters are built once in init from the single PublishCarQo.
 * onBindViewHolder then matches the row's title against fixed section strings, picks the matching
 * adapter and gives it a layout manager. Since the nested adapters are shared fields, binding the
 * same section again reattaches the same instance instead of rebuilding its data.
 */
package com.zenmetec.traveler.usedcar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.dto.CarParamsDto
import com.zenmetec.traveler.usedcar.dto.PublishItemDto
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.zenmetec.traveler.usedcar.view.UsedCarDetailParamsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

import org.jetbrains.anko.startActivity

class ConfirmAdapter(context: Context, list: List<PublishItemDto>, publishCarQo: PublishCarQo) : BaseAdapter<PublishItemDto>(
    list, R.layout.item_confirm) {
    /**
     * Created in init and reused on every bind, so its rows reflect publishCarQo as it was when
     * this adapter was constructed.
     */
    private var titleAdapter: RecyclerView.Adapter<*>

    private var infoAdapter: BaseQuickAdapter<CarParamsDto, BaseViewHolder>

    private var imageAdapter: RecyclerView.Adapter<*>

    private var ownerAdapter: RecyclerView.Adapter<*>

    private var docAdapter: RecyclerView.Adapter<*>

    init {
        val titleParams = ArrayList<CarParamsDto>()
        titleParams.add(CarParamsDto("标题", publishCarQo.title, true))
        // The label and value each hold four newline-separated lines, so they line up row by row.
        // For example, an originalPrice of 15000000 becomes 150000 after the first division and
        // 15.0 after the second, before DataUtil.formatDouble formats it.
        titleParams.add(CarParamsDto("品牌车型：\n原价：\n期望售价：\n联系电话：","${publishCarQo.title}\n${DataUtil.formatDouble(publishCarQo.originalPrice.div(100).div(10000.0))}万元\n${DataUtil.formatDouble(publishCarQo.expectPrice.div(100).div(10000.0))}万元\n${publishCarQo.contact}", false, null, null, false))
        titleAdapter = CarParamsAdapter(titleParams)

        val infoParams = ArrayList<CarParamsDto>()
        infoParams.add(CarParamsDto("车辆所在地", publishCarQo.currentCity))
        infoParams.add(CarParamsDto("上牌省市", publishCarQo.registrationCity))
        infoParams.add(CarParamsDto("首次上牌时间", DateUtil.toYearOfMonth(publishCarQo.firstRegistrationTime)))
        infoParams.add(CarParamsDto("过户次数", "${publishCarQo.changeNumber}次"))
        // Same two-step scaling as the prices. A totalMileage of 120000000 becomes 120000 and then
        // 12.0, shown with the ten-thousand-kilometre unit suffix.
        infoParams.add(CarParamsDto("表显公里", "${DataUtil.formatDouble(publishCarQo.totalMileage.div(1000).div(10000.0))}万公里"))
        infoParams.add(CarParamsDto("新旧程度", publishCarQo.degreeOldNew))
        infoAdapter = CarParamsAdapter2(infoParams)
        // The footer is inflated without a parent and appended after the six info entries. Tapping
        // it opens UsedCarDetailParamsActivity with the whole publishCarQo under the key
        // "publishCarQo".
        val footer = LayoutInflater.from(context).inflate(R.layout.layout_car_info_footer, null)
        footer.setOnClickListener {
            context.startActivity<UsedCarDetailParamsActivity>(
                "publishCarQo" to publishCarQo)
        }
        infoAdapter.addFooterView(footer)

        // Binds one cell per entry in newCarImages, loading each attachment's url into iv_car
        // through GlideUtil with the outer context.
        imageAdapter = object : BaseAdapter<AttachmentDto>(publishCarQo.newCarImages, R.layout.item_car_image) {
            override fun onBindViewHolder(itemView: View, model: AttachmentDto, position: Int) {
                val url = model.url
                GlideUtil.setContextImage(context, url, itemView.findViewById<QMUIRadiusImageView>(R.id.iv_car), 0)
            }
        }

        val ownerParams = ArrayList<CarParamsDto>()
        ownerParams.add(CarParamsDto("姓名", publishCarQo.realName, false, null, null, false))
        ownerParams.add(CarParamsDto("身份证号码", publishCarQo.idCardNo, false, null, null, false))
        ownerAdapter = CarParamsAdapter(ownerParams)

        // The document list always has exactly two entries: the front attachment first, then the
        // back.
        val images = ArrayList<AttachmentDto>()
        images.add(publishCarQo.newCarDocFrontAttachment)
        images.add(publishCarQo.newCarDocBackAttachment)
        docAdapter = object : BaseAdapter<AttachmentDto>(images, R.layout.item_car_doc) {
            override fun onBindViewHolder(itemView: View, model: AttachmentDto, position: Int) {
                val url = model.url
                GlideUtil.setContextImage(context, url, itemView.findViewById<QMUIRadiusImageView>(R.id.iv_doc), 0)
            }
        }
    }

    private fun setData() {

    }

    /**
     * The heading is hidden only for the title section. Each branch sets the layout manager before
     * the adapter. A title matching none of the five leaves rv_info untouched, so a recycled row
     * keeps its previous manager and adapter.
     */
    override fun onBindViewHolder(itemView: View, model: PublishItemDto, position: Int) {
        itemView.findViewById<TextView>(R.id.tv_title).text = model.title
        itemView.findViewById<TextView>(R.id.tv_title).visibility =
            if ("车辆标题" == model.title)
                View.GONE
            else
                View.VISIBLE

        if ("车辆标题" == model.title) {
            itemView.findViewById<RecyclerView>(R.id.rv_info).layoutManager = LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.rv_info).adapter = titleAdapter
        }
        if ("车辆信息" == model.title) {
            // Three columns lay the six info entries out in two rows of three.
            itemView.findViewById<RecyclerView>(R.id.rv_info).layoutManager = GridLayoutManager(itemView.context, 3)
            itemView.findViewById<RecyclerView>(R.id.rv_info).adapter = infoAdapter
        }
        if ("车辆图片" == model.title) {
            // A horizontal linear strip lets the car images scroll sideways; the document section
            // uses the same arrangement.
            itemView.findViewById<RecyclerView>(R.id.rv_info).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.rv_info).adapter = imageAdapter
        }
        if ("车主信息" == model.title) {
            itemView.findViewById<RecyclerView>(R.id.rv_info).layoutManager = LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.rv_info).adapter = ownerAdapter
        }
        if ("车辆证件" == model.title) {
            itemView.findViewById<RecyclerView>(R.id.rv_info).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.rv_info).adapter = docAdapter
        }
    }

}
