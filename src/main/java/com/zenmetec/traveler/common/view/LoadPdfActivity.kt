/*
 * Shows a bundled agreement PDF chosen by an enum extra, with reject and agree buttons. Reject
 * closes the screen. Agree hands the platinum and gold agent cases to CcCallManager, and for the
 * rental case it places a car order. A successful order posts the response on the event bus, shows
 * a toast and closes the screen.
 */
package com.zenmetec.traveler.common.view

import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast

import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.myenum.LoadPdfEnum
import com.zenmetec.traveler.common.qo.OrderCarQo
import com.github.barteksc.pdfviewer.PDFView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife

open class LoadPdfActivity : BaseActivity() {

    /**
     * One query object is reused for every order request from this screen.
     */
    private val mOrderCarQo: OrderCarQo = OrderCarQo()

    override fun getLayout(): Int= R.layout.activity_load_pdf

    override fun init() {
        // The extra is required: if it is missing or has another type, the cast throws.
        val loadPdfEnum: LoadPdfEnum = intent.getSerializableExtra("IKEY_LOAD_PDF_ENUM") as LoadPdfEnum
        findViewById<Header>(R.id.header).title = loadPdfEnum.title

        registerCloseEvent()

        // Each of the three protocol values maps to its own asset file, and any other value passes
        // an empty asset name.
        findViewById<PDFView>(R.id.pdf_view).fromAsset(when(loadPdfEnum){
            LoadPdfEnum.PLATINUM -> "platinum_agent_protocol.pdf"
            LoadPdfEnum.GOLD -> "gold_agent_protocol.pdf"
            LoadPdfEnum.RENT_CAR -> "motorhome_rental_protocol.pdf"
            else -> ""
        }).load()

        findViewById<TextView>(R.id.tv_reject).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            when(loadPdfEnum){
                // Other enum values make agree do nothing.
                LoadPdfEnum.PLATINUM,LoadPdfEnum.GOLD -> CcCallManager.go2BeAgent(loadPdfEnum)
                LoadPdfEnum.RENT_CAR -> requestOrder()
                else -> {}
            }
        }
    }

    //租车
    private fun requestOrder(){
        // The motorhome id comes from the RENT_CAR constant's extraData rather than from the
        // intent. It must be non-null when agree is tapped, or the `!!` throws.
        mOrderCarQo.motorhomeId = LoadPdfEnum.RENT_CAR.extraData!!
        // On success, the response is posted as a String on the EKEY_GO2_ORDER_DETAIL channel
        // before the toast and finish, so listeners receive it before this screen closes.
        CommonApi.orderCar(mOrderCarQo).to(RxLife.toMain(this)).subscribe({
            //请求成功
            LiveEventBus.get(
                "EKEY_GO2_ORDER_DETAIL",
                String::class.java
            ).post(it)
            Toast.makeText(this, "租车成功", Toast.LENGTH_SHORT).show()
            finish()
        }, {
            //请求失败
            if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS")) {
                // The same filter as the list fragment applies: blank messages and the literal
                // SUCCESS are not shown.
                Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
            }
        })
    }

}
