/*
 * Builds and sends HTTP requests for motor home listings, rental orders, refunds, device relay
 * control and search, and returns RxJava Observables of the parsed response. GET and DELETE
 * methods put their parameters into the URL string. POST and PUT methods turn a query object into
 * JSON with GsonUtil and add it to the body with addAll. RxHttp's asResponse, asResponseList and
 * asResponsePageList parse each reply into the DTO types. The object holds no fields, so its
 * methods share no state and need no call order.
 */
package com.zenmetec.traveler.motorhome.api

import com.zenmetec.traveler.motorhome.dto.CalculateRefundDto
import com.zenmetec.traveler.motorhome.dto.CleanTimeDto
import com.zenmetec.traveler.motorhome.dto.ControlDto
import com.zenmetec.traveler.motorhome.dto.CreateOrderDto
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.zenmetec.traveler.motorhome.dto.OrderDetailDto
import com.zenmetec.traveler.motorhome.dto.OrderDto
import com.zenmetec.traveler.motorhome.dto.SearchMHDto
import com.zenmetec.traveler.motorhome.myenum.OperatorEnum
import com.zenmetec.traveler.motorhome.qo.CalculateRefundQo
import com.zenmetec.traveler.motorhome.qo.CancelOrderQo
import com.zenmetec.traveler.motorhome.qo.ChangeControlQo
import com.zenmetec.traveler.motorhome.qo.CreateOrderQo
import com.zenmetec.traveler.motorhome.qo.ModifyOrderQo
import com.zenmetec.traveler.motorhome.qo.RefundQo
import com.zenmetec.traveler.motorhome.qo.ResetReturnAddressQo
import com.jalrivio.mvvmframex.base.rxhttp.PageList

import io.reactivex.rxjava3.core.Observable

import java.net.URLEncoder

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

object MotorHomeApi {

    fun getMotorHomeList(
        startTime: Long,
        endTime: Long,
        city: String,
        page: Int,
        size: Int,
        operatorType: Int
    ): Observable<PageList<MotorHomeDto>> {
        // The time window always comes first. The remaining parameters follow in this order: city
        // if present, then page and size, then operatorType if present.
        var url: String =
            "/rent/rent/app/list" + "?startTime=" + startTime + "&endTime=" + endTime
        // "全国" (nationwide) means no city filter
        if ("全国" != city) {
            url += "&city=" + city
        }

        // For example, startTime 1, endTime 2, city "全国", page 1, size 10, and an operatorType
        // that matches neither enum value gives
        // "/rent/rent/app/list?startTime=1&endTime=2&page=1&size=10".
        url += "&page=" + page + "&size=" + size
        // Only the SELF2 and HOTEL2 values add an operatorType filter; any other value returns
        // motor homes of every operator type.
        if (operatorType == OperatorEnum.SELF2.value
            || operatorType == OperatorEnum.HOTEL2.value
        ) {
            url += "&operatorType=$operatorType"
        }
        return RxHttp.get(url).asResponsePageList(MotorHomeDto::class.java)
    }

    fun createOrder(createOrderQo: CreateOrderQo): Observable<CreateOrderDto> {
        // The query object is turned into a JSON string, and addAll puts its fields into the
        // request body.
        return RxHttp.postJson("/rent/rent/rmsRentOrder/createOrder")
            .addAll(GsonUtil.toJson(createOrderQo))
            .asResponse(CreateOrderDto::class.java)
    }

    fun getOrderDetail(rentOrderId: String): Observable<OrderDetailDto> {
        return RxHttp.get("/rent/rent/rmsRentOrder/queryOrder" + "?rentOrderId=" + rentOrderId)
            .asResponse(OrderDetailDto::class.java)
    }

    fun getOrderList(state: String, page: Int, size: Int): Observable<PageList<OrderDto>> {
        val url: String =
            "/rent/rent/rmsRentOrder/list" + "?state=" + state + "&page=" + page + "&size=" + size
        return RxHttp.get(url).asResponsePageList(OrderDto::class.java)
    }

    fun getControlList(deviceId: String): Observable<List<ControlDto>> {
        return RxHttp.get("/community/web/motorhomes/relays/states/actions/query" + "?deviceId=" + deviceId)
            .asResponseList(ControlDto::class.java)
    }

    fun changeControlState(
        deviceId: String,
        mChangeControlQo: ChangeControlQo
    ): Observable<Boolean> {
        // The device id goes in the query string, while the relay command travels as the JSON
        // body.
        return RxHttp.postJson("/community/web/motorhomes/commands/actions/send" + "?deviceId=$deviceId")
            .addAll(GsonUtil.toJson(mChangeControlQo))
            .asResponse(Boolean::class.java)
    }

    fun getOperatorMotorHomeList(page: Int, size: Int): Observable<PageList<MotorHomeDto>> {
        return RxHttp.get("/community/web/motorhomes/list/by-operator" + "?page=" + page + "&size=" + size)
            .asResponsePageList(MotorHomeDto::class.java)
    }

    fun resetReturnLocation(
        id: String,
        mResetReturnAddressQo: ResetReturnAddressQo
    ): Observable<String> {
        // The id becomes a path segment, so id "42" targets "/community/web/motorhomes/42/points".
        // The new return address is sent as a JSON body with PUT.
        return RxHttp.putJson("/community/web/motorhomes/" + id + "/points")
            .addAll(GsonUtil.toJson(mResetReturnAddressQo))
            .asResponse(String::class.java)
    }

    fun getCleanTime(deviceId: String): Observable<CleanTimeDto> {
        return RxHttp.get("/community/web/cleaner/open-door/" + deviceId)
            .asResponse(CleanTimeDto::class.java)
    }

    fun search(
        keywords: String,
        longitude: Double,
        latitude: Double
    ): Observable<SearchMHDto> {
        // Keywords are URL-encoded as UTF-8 so that spaces and non-ASCII text stay intact in the
        // query. Longitude and latitude are added in Double's default string form.
        return RxHttp.get(
            "/community/web/aggregate-search/list" + "?keywords=" + URLEncoder.encode(keywords, "UTF-8") + "&longitude=" + longitude + "&latitude=" + latitude
        ).asResponse(SearchMHDto::class.java)
    }

    fun cancelOrder(cancelOrderQo: CancelOrderQo): Observable<Boolean> {
        return RxHttp.postJson("/rent/rent/rmsRentOrder/cancel")
            .addAll(GsonUtil.toJson(cancelOrderQo))
            .asResponse(Boolean::class.java)
    }

    fun getRefundAmount(calculateRefundQo: CalculateRefundQo): Observable<CalculateRefundDto> {
        return RxHttp.postJson("/rent/rent/rmsRentOrder/calculatePrice")
            .addAll(GsonUtil.toJson(calculateRefundQo))
            .asResponse(CalculateRefundDto::class.java)
    }

    fun applyRefund(mRefundQo: RefundQo): Observable<Boolean> {
        return RxHttp.postJson("/rent/rent/rmsRentOrder/applyFor/refund")
            .addAll(GsonUtil.toJson(mRefundQo))
            .asResponse(Boolean::class.java)
    }

    fun deleteOrder(rentOrderId: String): Observable<Boolean> {
        // The delete request carries the order id only in the query string; nothing is added to
        // the body.
        return RxHttp.deleteJson("/rent/rent/rmsRentOrder/delete" + "?rentOrderId=" + rentOrderId)
            .asResponse(Boolean::class.java)
    }

    /**
     * The reply is parsed as Any, so callers get no typed fields and can only tell success from
     * failure.
     */
    fun modifyOrder(modifyOrderQo: ModifyOrderQo): Observable<Any> {
        return RxHttp.postJson("/rent/rent/rmsRentOrder/modifyOrder")
            .addAll(GsonUtil.toJson(modifyOrderQo))
            .asResponse(Any::class.java)
    }
}
