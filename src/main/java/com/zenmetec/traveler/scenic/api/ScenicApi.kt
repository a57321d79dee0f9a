/*
 * Wraps three scenic-spot GET endpoints in RxHttp calls, each parsed into a DTO from the dto
 * package: a keyword search near a coordinate, a paged list optionally filtered by title, and a
 * single spot fetched by id.
 */
package com.zenmetec.traveler.scenic.api

import com.zenmetec.traveler.scenic.dto.ScenicDetailDto
import com.zenmetec.traveler.scenic.dto.ScenicDto
import com.zenmetec.traveler.scenic.dto.SearchScenicDto
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import io.reactivex.rxjava3.core.Observable
import rxhttp.wrapper.param.RxHttp
import java.net.URLEncoder

/**
 * All three requests send relative paths. Keywords and title are URL-encoded; every other argument
 * goes into the URL text exactly as passed.
 */
object ScenicApi {


    fun search(keywords:String,longitude:Double,latitude:Double): Observable<SearchScenicDto> {
        // Coordinates are written with Kotlin's default Double formatting, so a longitude of 116.4
        // appears in the query as longitude=116.4.
        return RxHttp.get("/community/web/aggregate-search/list?keywords=${URLEncoder.encode(keywords, "UTF-8")}&longitude=$longitude&latitude=$latitude")
            .asResponse(SearchScenicDto::class.java)

    }

    /**
     * When title is omitted, the query still sends title= with an empty value.
     */
    fun getScenicList(page:Int,size:Int,longitude:Double,latitude:Double,title:String=""): Observable<PageList<ScenicDto>> {
        // The body is read as a PageList of ScenicDto rather than a single object.
        return RxHttp.get("/community/web/scenic-spot/findAll?page=$page&size=$size&longitude=$longitude&latitude=$latitude&title=${URLEncoder.encode(title, "UTF-8")}")
            .asResponsePageList(ScenicDto::class.java)

    }

    fun getScenicDetail(id:String): Observable<ScenicDetailDto> {
        return RxHttp.get("/community/web/scenic-spot/find-one/$id")
            .asResponse(ScenicDetailDto::class.java)

    }

}
