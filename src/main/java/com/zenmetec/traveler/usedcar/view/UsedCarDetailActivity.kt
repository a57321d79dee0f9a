/*
 * Shows one used car's details. init reads the car id from the intent and requests it; on success,
 * updateDetail fills the image pager, title, price, owner, info grid and description. The same
 * step builds the contact bottom sheet and packs title, type and detail params into a PublishCarQo
 * for UsedCarDetailParamsActivity. consultDialog only exists after a detail has loaded, and the
 * two consult buttons are wired in that same step, so they can only open it afterwards.
 */
package com.zenmetec.traveler.usedcar.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.common.util.PreviewMediaUtil
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.adapter.CarParamsAdapter2
import com.zenmetec.traveler.usedcar.api.UsedCarApi
import com.zenmetec.traveler.usedcar.dto.CarDetailDto
import com.zenmetec.traveler.usedcar.dto.CarParamsDto
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUIPagerAdapter
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool

import org.jetbrains.anko.startActivity

/**
 * 二手车详情页
 */
class UsedCarDetailActivity : BaseActivity() {


    /**
     * Built by initConsultDialog from the loaded contact; it is lateinit, so reading it before a
     * detail has loaded throws.
     */
    private lateinit var consultDialog: QMUIBottomSheet

    override fun getLayout(): Int {
        return R.layout.activity_used_car_detail
    }

    override fun init() {
        // A missing extra becomes an empty id, which is still sent to the API rather than closing
        // the page.
        val carId = intent?.getStringExtra("carId")?:""
        requestCarDetail(carId)
        QMUIStatusBarHelper.translucent(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun requestCarDetail(carId: String) {
        // RxLife.toMain delivers the result on the main thread and drops it once this activity's
        // lifecycle ends, so the view updates below do not run on a destroyed page.
        UsedCarApi.getCarDetail(carId)
                .to(RxLife.toMain(this))
                .subscribe({ carDto ->
                    updateDetail(carDto)
                }) { e ->
                    val errorMsg = ErrorInfo(e).errorMsg
                    // Errors whose message is blank or exactly SUCCESS are ignored; any other
                    // message is shown as a short toast.
                    if (errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(e).errorMsg,"SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(e).errorMsg, Toast.LENGTH_SHORT).show()

                    }
                }
    }

    private fun updateDetail(carDto: CarDetailDto) {
        initImage(carDto.motorhomeAttachmentDTOS)
        findViewById<TextView>(R.id.tv_name).text = carDto.title
        // Builds one span: the expected price at normal size, followed directly by the original
        // price struck through, in gray and at 0.67 of the text size.
        RxTextTool.getBuilder(DataUtil.getUsedCarPrice(carDto.expectPrice))
                .append(DataUtil.getUsedCarPrice(carDto.originalPrice))
                .setStrikethrough()
                .setForegroundColor(mContext.resources.getColor(R.color.gray_a0a0a7))
                .setProportion(0.67f)
                .into(findViewById(R.id.tv_price))
        findViewById<TextView>(R.id.tv_type).text = carDto.type
        GlideUtil.setActivityImage(this, "", findViewById(R.id.iv_head), 0)
        findViewById<TextView>(R.id.tv_owner_name).text = carDto.realName
        //咨询店铺电话
        initConsultDialog(carDto.contact)
        // Both consult buttons open the same sheet, which was just built for this car's contact.
        findViewById<TextView>(R.id.tv_consult).setOnClickListener {
            consultDialog.show()
        }
        findViewById<TextView>(R.id.tv_consult_bottom).setOnClickListener {
            consultDialog.show()
        }

        // Only title, type and detailParams are copied. The params page reads this object back
        // from the publishCarQo extra, so PublishCarQo must stay Serializable and the key must
        // match on both sides.
        val publishCarQo = PublishCarQo()
        publishCarQo.title = carDto.title
        publishCarQo.type = carDto.type
        publishCarQo.detailParams = carDto.detailParams
        findViewById<TextView>(R.id.tv_all).setOnClickListener {
            startActivity<UsedCarDetailParamsActivity>("publishCarQo" to publishCarQo)
        }
        initInfo(carDto)
        findViewById<TextView>(R.id.tv_description).text = carDto.description
    }


    private fun initInfo(carDto: CarDetailDto) {
        // Three columns, so the six pairs below fill two rows.
        findViewById<RecyclerView>(R.id.rv_info).layoutManager = GridLayoutManager(mContext, 3)
        val carParamsDtoList = ArrayList<CarParamsDto>()
        carParamsDtoList.add(CarParamsDto("车辆所在地", carDto.currentCity))
        carParamsDtoList.add(CarParamsDto("上牌省市", carDto.registrationCity))
        carParamsDtoList.add(CarParamsDto("首次上牌时间", DateUtil.toYearOfMonth(carDto.firstRegistrationTime)))
        // The transfer count gets the 次 suffix, e.g. 2 becomes 2次.
        carParamsDtoList.add(CarParamsDto("过户次数", "${carDto.changeNumber}次"))
        carParamsDtoList.add(CarParamsDto("表显公里", DataUtil.getUsedCarMileage(carDto.totalMileage)))
        carParamsDtoList.add(CarParamsDto("新旧程度", carDto.degreeOldNew))
        findViewById<RecyclerView>(R.id.rv_info).adapter = CarParamsAdapter2(carParamsDtoList)
    }

    private fun initImage(images: ArrayList<AttachmentDto>) {
        // Each page is inflated in hydrate, bound and attached in populate, and detached in
        // destroy.
        findViewById<QMUIViewPager>(R.id.vp_image).adapter = object:QMUIPagerAdapter(){
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Pages are the inflated views themselves, so this identity check matches a view
                // to its page.
                return view==`object`
            }

            override fun getCount(): Int {
               return images.size
            }

            override fun hydrate(container: ViewGroup, position: Int): Any {
                 return   LayoutInflater.from(mContext).inflate(R.layout.item_used_car_detail_image,null)

            }

            override fun populate(container: ViewGroup, item: Any, position: Int) {
                val view = item as View
                GlideUtil.setActivityImage(this@UsedCarDetailActivity,images[position].url,view.findViewById(R.id.iv_car), 0)
                // The page counter is 1-based, e.g. position 0 of 5 images shows 1/5.
                view.findViewById<TextView>(R.id.tv_index).text = (position + 1).toString() + "/" + count
                view.setOnClickListener {
                    // The preview opens on the tapped image within the full image list.
                    PreviewMediaUtil.previewActivityImage(this@UsedCarDetailActivity,position,images)
                }
                // populate attaches the view itself, since hydrate inflated it without a parent.
                container.addView(view)
            }

            override fun destroy(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

        }
    }

    private fun initConsultDialog(contact: String) {
        // The sheet has a single item, the contact. Tapping it dials that same contact and closes
        // the sheet; the added cancel button closes it without dialing.
        consultDialog= QMUIBottomSheet.BottomListSheetBuilder(mContext)
            .addItem(contact)
            .setAddCancelBtn(true)
            .setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(mContext))
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                ActivityManager.go2Dial(mContext, contact)
                dialog.dismiss()
            }
            .build()

    }
}
