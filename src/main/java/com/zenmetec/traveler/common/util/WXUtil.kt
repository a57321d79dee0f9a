/*
 * Wraps the WeChat open SDK for sharing a web page to a chat and for launching payment. Sharing
 * loads a drawable, scales it to a 150-pixel square and passes it through bmpToByteArray to get
 * JPEG thumbnail bytes. Payment copies an order DTO into a PayReq. Each call creates its own API
 * object from the context and sends one request.
 */
package com.zenmetec.traveler.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.order.dto.WXPayOrderDto
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

object WXUtil {

    private var TAG = "WeChatUtil"
    private const val THUMB_SIZE = 150

    fun getTAG(): String {
        return TAG
    }

    fun shareUrl(context: Context) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = "https://www.baidu.com"
        val msg = WXMediaMessage(webpage)
        msg.title = "网页标题 "
        msg.description = "网页描述"
        val thumb =
            BitmapFactory.decodeResource(context.resources, R.drawable.motorhome_logo)
        // The scaled copy is a separate bitmap, so the full-size decode is recycled right away;
        // bmpToByteArray recycles the scaled one.
        val thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true)
        thumb.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        // The type prefix plus the current time in milliseconds tags this request.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // WXSceneSession sends the message to a chat rather than to the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession
        req.userOpenId = InfoManager.getUserId()
        val api =
            WXAPIFactory.createWXAPI(
                context,
                "YOUR_WECHAT_APP_ID",
                true
            )
        api.sendReq(req)
    }

    /**
     * bitmap转byte
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        var width: Int
        var height: Int
        // The output is a square of the shorter side, taken from the top-left corner: a 300×200
        // bitmap yields its left 200×200 part. The 150×150 thumbnail loses nothing.
        if (bmp.height > bmp.width) {
            width = bmp.width
            height = bmp.width
        } else {
            width = bmp.height
            height = bmp.height
        }

        // RGB_565 has no alpha channel, so any transparency is dropped before JPEG encoding at
        // quality 100.
        val bmpRGB = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bmpRGB)
        canvas.drawBitmap(
            bmp,
            Rect(0, 0, width, height),
            Rect(0, 0, width, height),
            null
        )

        if (needRecycle) bmp.recycle()

        val output = ByteArrayOutputStream()
        bmpRGB.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            output
        )
        bmpRGB.recycle()

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    private fun buildTransaction(type: String?): String {
        // A null type gives only the millisecond timestamp.
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    /**
     * 支付
     */
    fun pay(context: Context, wxPayOrderDto: WXPayOrderDto) {
        val api =
            WXAPIFactory.createWXAPI(
                context,
                "YOUR_WECHAT_APP_ID",
                true
            )
        // Each field is copied unchanged from the DTO, so the DTO must already carry the prepay id
        // and signature.
        val req = PayReq()
        req.appId = wxPayOrderDto.appId
        req.partnerId = wxPayOrderDto.partnerId
        req.prepayId = wxPayOrderDto.prepayId
        req.packageValue = wxPayOrderDto.packageValue
        req.nonceStr = wxPayOrderDto.nonceStr
        req.timeStamp = wxPayOrderDto.timeStamp
        req.sign = wxPayOrderDto.sign
        api.sendReq(req)
    }

}
