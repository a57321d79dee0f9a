/*
 * Wraps the second-hand vehicle endpoints as RxHttp calls, each returning an Observable of the
 * parsed DTO, list or page. The object holds no state, so calls can be made in any order; publish
 * only supplies the upload path for a caller to send itself.
 */
package com.zenmetec.traveler.usedcar.api

import com.zenmetec.traveler.usedcar.dto.CarDetailDto
import com.zenmetec.traveler.usedcar.dto.CarTypeDto
import com.zenmetec.traveler.usedcar.dto.UsedCarDto
import com.jalrivio.mvvmframex.base.rxhttp.PageList

import io.reactivex.rxjava3.core.Observable

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpJsonArrayParam

object UsedCarApi {

    fun getAllType(): Observable<List<CarTypeDto>> {
        return RxHttp.get("/secondhand/sc/motorhomeType/listAllAndTemplates")
            .asResponseList(CarTypeDto::class.java)
    }

    /**
     * Filters go into the query string; [states] are sent as the JSON array body.
     */
    fun getUsedCarList(
        currentCity: String,
        expectPrice: String,
        type: String,
        page: Int,
        size: Int,
        username: String,
        states: List<Int>
    ): Observable<PageList<UsedCarDto>> {
        // Every filter goes into the URL even when empty, so an empty type yields type= with no
        // value.
        val jsonArray: RxHttpJsonArrayParam = RxHttp.postJsonArray(
            "/secondhand/sc/app/findAll?currentCity=$currentCity&expectPrice=$expectPrice&type=$type&page=$page&size=$size&username=$username"
        )
        // Each state becomes one array element in list order; an empty list posts [].
        states.forEach {
            jsonArray.add(it)
        }
        return jsonArray.asResponsePageList(UsedCarDto::class.java)
    }

    fun getCarDetail(carId: String): Observable<CarDetailDto> {
        return RxHttp.get("/secondhand/sc/secondHandInfo/getInfo/$carId")
            .asResponse(CarDetailDto::class.java)
    }

    fun deleteCar(id: String): Observable<Boolean> {
        return RxHttp.deleteJson("/secondhand/sc/secondHandInfo/delete/$id")
            .asResponse(Boolean::class.java)
    }

    fun publish(): String {
        return "/secondhand/sc/secondHandInfo/upload"
    }
}
