/*
 * Confirms the photos picked for saving, shows them with a fixed price, and starts payment for a
 * VR order. init reads the extras and keeps each photo's index. It then sets up the cancel-payment
 * dialog, listens for the WeChat pay result and for location events, and builds the view. Location
 * events fill mSavePhotoQo in the background, and the pay click reads it, so the coordinates sent
 * are whatever the object holds at the moment of the tap. Back is routed through the dialog, and
 * only its cancel button closes the screen.
 */
package com.zenmetec.traveler.vr.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.event.LocateEvent
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.MyLocationManager
import com.zenmetec.traveler.common.order.event.WXPayEvent
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.SavePhotoOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.vr.R
import com.zenmetec.traveler.vr.dto.PhotoDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.tamsiree.rxkit.RxTextTool
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.android.synthetic.main.activity_save_photo.*
import kotlinx.android.synthetic.main.item_save_photo.view.*
import org.jetbrains.anko.startActivity

class SavePhotoActivity : BaseActivity() {
    private lateinit var cancelDialog: SureCancelDialog
    private var cameraId = ""
    private var actionId = ""
    private var selectPhotos = arrayListOf<PhotoDto>()
    private var selectPhotoIndexes = arrayListOf<Int>()
    /**
     * This is the price in yuan. It is multiplied by 100 when sent, so 10 becomes 1000.
     */
    private var totalPrice = 10
    private var mBaseOrderQo = BaseOrderQo()
    /**
     * The location observer writes to this object and the pay click reads from it.
     */
    private val mSavePhotoQo = SavePhotoOrderQo()
    override fun getLayout(): Int {
        return R.layout.activity_save_photo
    }

    override fun init() {
        cameraId = intent.getStringExtra("cameraId") ?: ""
        actionId = intent.getStringExtra("actionId") ?: ""
        // If the extra is missing, the list is empty and nothing is shown or charged per photo.
        selectPhotos = intent.getSerializableExtra("selectPhotos") as ArrayList<PhotoDto>? ?: arrayListOf()
        // The indexes keep the same order as selectPhotos.
        selectPhotos.forEach {
            selectPhotoIndexes.add(it.index)
        }
        //初始化取消支付弹窗
        cancelDialog = SureCancelDialog(mContext)
                .content("确定取消支付吗？")
                .sureText("继续支付")
                .cancelText("确定取消")
                .onCancelListener(View.OnClickListener {
                    // Only the cancel button has an action here, and it closes the screen without
                    // paying.
                    finish()
                })
        LiveEventBus.get(WXPayEvent::class.java)
                .observe(this, Observer {
                    // Any code other than ERR_OK is ignored, and this screen stays open.
                    if (it.code == BaseResp.ErrCode.ERR_OK) {
                        startActivity<PaySuccessActivity>()
                    }
                })
        locate()
        registerCloseEvent()
        initView()
    }

    private fun locate() {
        LiveEventBus.get(LocateEvent::class.java)
                .observe(this, Observer {
                    // An event with no location stores 0.0 for both coordinates.
                    mSavePhotoQo.longitude = it.tencentLocation?.longitude ?: 0.0
                    mSavePhotoQo.latitude = it.tencentLocation?.latitude ?: 0.0
                })
        // If locating was refused, no lookup starts here, and the coordinates keep their defaults
        // unless another event arrives.
        if (!InfoManager.isRefuseLocate()) {
            MyLocationManager.locate(mContext)
        }
    }

    private fun initView() {
        rv_photo.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // The adapter binds each photo's url into the item image.
        rv_photo.adapter = object : BaseAdapter<PhotoDto>(selectPhotos, R.layout.item_save_photo) {
            override fun onBindViewHolder(itemView: View, model: PhotoDto, position: Int) {
                GlideUtil.setActivityImage(this@SavePhotoActivity, model.url, itemView.iv_photo, 0)
            }
        }

        // Both the unit and the total show totalPrice whatever the photo count. For example, three
        // photos still read ￥10, and only the count line changes.
        tv_unit.text = "￥" + totalPrice
        RxTextTool.getBuilder("")
                .append("合计金额：").setBold()
                .append("￥" + totalPrice)
                .setForegroundColor(mContext.resources.getColor(R.color.orange_ff823a)).setProportion(1.5f)
                .append("\n共" + selectPhotos.size + "张照片").setForegroundColor(mContext.resources.getColor(R.color.gray_7e818a)).setProportion(0.875F)
                .into(tv_total)
        tv_count.text = selectPhotos.size.toString()
        //支付
        tv_pay.setOnClickListener {
            // The order fields are filled at click time, so a location update that arrives before
            // the tap is included.
            mSavePhotoQo.mpQr = cameraId
            mSavePhotoQo.opId = actionId
            // The price goes as a string here and as an Int on the base order. Both are multiplied
            // by 100.
            mSavePhotoQo.price = (totalPrice * 100).toString()
            mSavePhotoQo.photoIndexes = selectPhotoIndexes
            mBaseOrderQo.orderType = OrderTypeEnum.VR
            mBaseOrderQo.totalPrice = totalPrice * 100
            mBaseOrderQo.data = mSavePhotoQo
            startActivity<PayActivity>("mBaseOrderQo" to mBaseOrderQo)
        }
    }

    /**
     * Back never finishes the activity directly and always asks through the dialog.
     */
    override fun onBackPressed() {
        cancelDialog.show()
    }

}
