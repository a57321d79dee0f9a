/*
 * Collects the server endpoints the app uses, in two kinds of members. Some return only a path
 * (prepay orders, uploads, app version) for other code to send. The rest build an RxHttp request
 * themselves and return an Observable that parses the response into a DTO, a list or a page list.
 * GET parameters are put into the URL with string templates, and JSON bodies come from serializing
 * the argument with GsonUtil. The object holds no state, so its methods can be called in any
 * order.
 */
package com.zenmetec.traveler.common.api

import com.zenmetec.traveler.common.dto.CustomerInfoDto
import com.zenmetec.traveler.common.dto.PrivacyDto
import com.zenmetec.traveler.common.dto.ServicePhoneDto
import com.zenmetec.traveler.common.dto.UserInfoDto
import com.zenmetec.traveler.common.order.dto.MotorHomeOrderDto
import com.zenmetec.traveler.common.qo.OrderCarQo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.rxhttp.Url

import io.reactivex.rxjava3.core.Observable

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

object CommonApi {

    /**
     * 房车租赁下单预支付
     */
    fun getMotorHomePrepayOrder(): String {
        // Only the relative path is returned; the caller builds and sends the request, as with
        // every other String-returning getter here.
        return "/rent/rent/rmsRentOrder/unifiedOrder"
    }

    /**
     * 账户充值下单预支付
     */
    fun getRechargePrepayOrder(): String {
        return "/community/web/customers/recharge/actions/order"
    }

    /**
     * 查询支付订单状态
     */
    fun checkOrderState(payOrderId: String): Observable<Boolean> {
        // The id is put into the query string as passed, and the response is parsed as a Boolean.
        return RxHttp.get("/rent/rent/rmsRentOrder/queryPayOrder?payOrderId=${payOrderId}")
            .asResponse(Boolean::class.java)
    }


    /**
     * 查询账单
     */
    fun getMotorHomeBill(id: String): Observable<MotorHomeOrderDto> {
        // The order id is a path segment, and the result is a full MotorHomeOrderDto parsed from
        // the response.
        return RxHttp.get("/community/web/motorhomes/orders/${id}/fee/actions/calculate")
            .asResponse(MotorHomeOrderDto::class.java)
    }

    /**
     * 租车下单
     */
    fun orderCar(mOrderCarQo: OrderCarQo): Observable<String> {
        // The whole OrderCarQo is serialized to JSON and its fields are added as the POST body;
        // the Observable emits the String the server returns.
        return RxHttp.postJson("/community/web/motorhomes/orders")
            .addAll(GsonUtil.toJson(mOrderCarQo))
            .asResponse(String::class.java)
    }

    /**
     * 缴纳押金
     */
    fun getPayDepositPrepayOrder(): String {
        return "/community/web/customers/deposit/actions/order"
    }

    /**
     * 客服电话列表
     */
    fun getServicePhone(): Observable<List<ServicePhoneDto>> {

        // asResponseList parses the response as a list of ServicePhoneDto rather than a single
        // object.
        return RxHttp.get("/community/web/services/telephones/actions/list")
            .asResponseList(ServicePhoneDto::class.java)
    }

    /**
     * 检查更新
     */
    fun checkUpdateUrl(): String {
        // A full URL, because the version checker sends it as written: the app's own server.
        return Url.baseUrl + "community/web/app/get"
    }

    /**
     * 保存或更新应用版本
     */
    fun updateApk(): String {
        return "/community/web/app/save-or-update"
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(): Observable<UserInfoDto> {
        return RxHttp.get("/user/user/getUserInfo")
            .asResponse(UserInfoDto::class.java)
    }

    /**
     * 获取客户信息
     */
    fun getCustomerInfo(): Observable<CustomerInfoDto> {
        return RxHttp.get("/community/web/customers")
            .asResponse(CustomerInfoDto::class.java)
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(any: Any): Observable<String> {
        // Because the parameter is Any, whatever object is passed is serialized by Gson and sent
        // as the PUT body.
        return RxHttp.putJson("/user/user/update/userInfo")
            .addAll(GsonUtil.toJson(any))
            .asResponse(String::class.java)
    }

    /**
     * 热点推送
     */
    fun getHotPrepayOrder(): String {
        return "/community/web/moment/support/order"
    }

    /**
     * VR照片保存下单预支付
     */
    fun getVRSavePhotoPrepayOrder(): String {
        return "/community/web/photo-op/order"
    }

    /**
     * 获取协议隐私政策列表
     */
    fun privacy(
        type: String,
        title: String,
        version: Int,
        channel: String,
    ): Observable<PageList<PrivacyDto>> {
        // All four filters are always sent, each inserted into the URL as given; the result is
        // parsed as a PageList of PrivacyDto.
        return RxHttp.get("/community/web/protocol/list?type=$type&title=$title&version=$version&channel=$channel")
            .asResponsePageList(PrivacyDto::class.java)
    }


    /**
     * 获取协议隐私政策最新版
     */
    fun privacyOne(
        type: String,
        title: String,
        version: Int,
        channel: String,
    ): Observable<PrivacyDto> {
        // Takes the same four filters as privacy, but the result is parsed as a single PrivacyDto
        // instead of a page.
        return RxHttp.get("community/web/protocol/getOne?type=$type&title=$title&version=$version&channel=$channel")
            .asResponse(PrivacyDto::class.java)
    }

    /**
     * 获取代理记录下单预支付
     */
    fun getAgentPrepayOrder(): String {
        return "/community/web/motorhome/proxy/order"
    }

    /**
     * 上传文件
     */
    fun uploadFiles(): String {
        return "/file/uploadFile"
    }

    /**
     * 上传图片并生成缩略图
     */
    fun uploadImages(): String {
        return "/file/uploadImageAndCrtThumbImage"
    }

    /**
     * 上传多个附件
     */
    fun uploadMultiAttachment(): String {
        return "/community/web/attachments/actions/batch/upload"
    }
}
