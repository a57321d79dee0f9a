/*
 * Wraps three GET endpoints, a location-aware keyword search, a paged news list filtered by title
 * and one article by id, each returning an RxJava Observable of the body read as a DTO; the object
 * keeps no state.
 */
package com.zenmetec.traveler.news.api

import com.zenmetec.traveler.news.dto.NewsDetailDto
import com.zenmetec.traveler.news.dto.NewsDto
import com.zenmetec.traveler.news.dto.SearchNewsDto
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import io.reactivex.rxjava3.core.Observable
import rxhttp.wrapper.param.RxHttp
import java.net.URLEncoder

object NewsApi {

    fun search(keywords: String, longitude: Double, latitude: Double): Observable<SearchNewsDto> {
        // Keywords are URL-encoded as UTF-8, while longitude and latitude go in as Kotlin's Double
        // text.
        return RxHttp.get("/community/web/aggregate-search/list?keywords=${URLEncoder.encode(keywords, "UTF-8")}&longitude=$longitude&latitude=$latitude")
                .asResponse(SearchNewsDto::class.java)
    }

    fun getNewsList(page: Int, size: Int, title: String = ""): Observable<PageList<NewsDto>> {
        // With the default empty title, an empty title parameter is still sent.
        return RxHttp.get("/community/web/information/findAll?page=$page&size=$size&title=${URLEncoder.encode(title, "UTF-8")}")
                .asResponsePageList(NewsDto::class.java)
    }

    fun getNewsDetail(id: String): Observable<NewsDetailDto> {
        return RxHttp.get("/community/web/information/find-one/$id")
                .asResponse(NewsDetailDto::class.java)
    }
}
