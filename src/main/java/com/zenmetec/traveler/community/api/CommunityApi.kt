/*
 * Builds the community module's HTTP requests with RxHttp, one function per server endpoint, each
 * returning an Observable that parses the response into a DTO, list, page or primitive. List
 * endpoints take page and size as query parameters and decode into PageList. Write calls either
 * put values in the query string or serialize a query object with Gson and copy its fields into
 * the JSON body. No request is sent until the caller subscribes, and the object keeps no state
 * between calls.
 */
package com.zenmetec.traveler.community.api

import com.zenmetec.traveler.community.dto.CommentDto
import com.zenmetec.traveler.community.dto.FollowerFanDto
import com.zenmetec.traveler.community.dto.GeoDto
import com.zenmetec.traveler.community.dto.HotRuleDto
import com.zenmetec.traveler.community.dto.MessageDto
import com.zenmetec.traveler.community.dto.RouteDto
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.dto.TravelSumDto
import com.zenmetec.traveler.community.qo.CreateCommentQo
import com.zenmetec.traveler.community.qo.DeleteCommentQo
import com.zenmetec.traveler.community.qo.LikeQo
import com.zenmetec.traveler.community.qo.PublishTravelQo
import com.jalrivio.mvvmframex.base.rxhttp.PageList

import io.reactivex.rxjava3.core.Observable

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

object CommunityApi {

    /**
     * The username is only in the query string, so the JSON body stays empty, and the server's
     * reply is parsed as a Boolean.
     */
    fun concernSb(toUsername: String) = RxHttp.postJson("/community/web/social/attention/save?toUsername=$toUsername").asResponse(Boolean::class.java)

    fun deleteConcernSb(toUsername: String) = RxHttp.deleteJson("/community/web/social/attention/delete?toUsername=$toUsername").asResponse(Boolean::class.java)

    /**
     * Both the followed-users feed and the hot feed take only paging parameters, so the server
     * decides which user's feed is returned.
     */
    fun getConcernTravelNotes(page: Int, size: Int) = RxHttp.get("/community/web/moments/findByAttention?page=$page&size=$size").asResponsePageList(
        TravelNoteDto::class.java
    )

    fun getHotTravelNotes(page: Int, size: Int) = RxHttp.get("/community/web/moments/findHotMoments?page=$page&size=$size").asResponsePageList(
        TravelNoteDto::class.java
    )

    /**
     * The city parameter is dropped when city is exactly "全部", so only the province filter
     * applies; any other city value narrows the list to that city.
     */
    fun getCityTravelNotes(page: Int, size: Int, province: String, city: String): Observable<PageList<TravelNoteDto>> {
        var url = "/community/web/moments/actions/list?page=$page&size=$size&province=$province"
        if (city != "全部") url += "&city=$city"
        return RxHttp.get(url).asResponsePageList(TravelNoteDto::class.java)
    }

    fun getLikeTravelNotes(page: Int, size: Int, username: String) =
        RxHttp.get("/community/web/moments/actions/queryByLikeIt?page=$page&size=$size&username=$username").asResponsePageList(TravelNoteDto::class.java)

    fun getCollectTravelNotes(page: Int, size: Int, username: String) =
        RxHttp.get("/community/web/moments/actions/queryByFavorite?page=$page&size=$size&username=$username").asResponsePageList(TravelNoteDto::class.java)

    /**
     * Kotlin string templates render a null Double as "null", so a missing coordinate is sent as
     * that literal text rather than being left out.
     */
    fun getNearbyTravelNotes(page: Int, size: Int, geoLevel: Int, longitude: Double?, latitude: Double?): Observable<PageList<TravelNoteDto>> {
        val url = "/community/web/moments/actions/nearby?page=$page&size=$size&geoLevel=$geoLevel&longitude=$longitude&latitude=$latitude"
        return RxHttp.get(url).asResponsePageList(TravelNoteDto::class.java)
    }

    /**
     * A state of 0 leaves out the state filter, so notes in every state come back; any other
     * value, such as 2, is sent as "&state=2".
     */
    fun getPublishedTravelNotes(page: Int, size: Int, username: String, state: Int): Observable<PageList<TravelNoteDto>> {
        var url = "/community/web/moments/actions/queryByUsername?page=$page&size=$size&username=$username"
        if (state != 0) url += "&state=$state"
        return RxHttp.get(url).asResponsePageList(TravelNoteDto::class.java)
    }

    /**
     * Unlike the paged calls, this returns the whole geo table as a plain list.
     */
    fun getGeoList() = RxHttp.get("/community/web/geo-code-table/find").asResponseList(GeoDto::class.java)

    fun deleteTravel(
        id: String
    ) = RxHttp.deleteJson("/community/web/moments/$id").asResponse(Boolean::class.java)

    //评论相关接口

    fun getComments(page: Int, size: Int, ownerId: String): Observable<PageList<CommentDto>> = RxHttp.get("/community/web/social/comment/findComments?page=$page&size=$size&ownerId=$ownerId").asResponsePageList(
        CommentDto::class.java
    )

    /**
     * Gson turns the query object into JSON, and addAll copies its fields into the request body;
     * the server answers with a Long.
     */
    fun createComment(createCommentQo: CreateCommentQo) = RxHttp.postJson("/community/web/social/comment/save").addAll(GsonUtil.toJson(createCommentQo)).asResponse(Long::class.java)

    fun deleteComment(deleteCommentQo: DeleteCommentQo) =
        RxHttp.deleteJson("/community/web/social/comment/delete").addAll(GsonUtil.toJson(deleteCommentQo)).asResponse(Boolean::class.java)

    /**
     * Unlike the other write calls, a like decodes its reply as a Double, not a Boolean.
     */
    fun like(mLikeQo: LikeQo) = RxHttp.postJson("/community/web/social/likeit/save").addAll(GsonUtil.toJson(mLikeQo)).asResponse(Double::class.java)

    fun unlike(ownerId: String) = RxHttp.deleteJson("/community/web/social/likeit/delete?ownerId=$ownerId").asResponse(Boolean::class.java)

    fun collect(ownerId: String) = RxHttp.postJson("/community/web/social/favorite/save?ownerId=$ownerId").asResponse(Boolean::class.java)

    fun uncollect(ownerId: String) = RxHttp.deleteJson("/community/web/social/favorite/delete?ownerId=$ownerId").asResponse(Boolean::class.java)

    fun publishTravelNote(publishTravelQo: PublishTravelQo) =
        RxHttp.postJson("/community/web/moments").addAll(GsonUtil.toJson(publishTravelQo)).asResponse(String::class.java)

    /**
     * A blank username returns null without building a request, so callers must check for null
     * before subscribing.
     */
    fun getTravelSum(username: String): Observable<TravelSumDto>? {
        if (username.isBlank()) return null
        return RxHttp.get("/community/web/social/findMomentAttentionFansNumberAndUserInfo?username=$username").asResponse(TravelSumDto::class.java)
    }

    fun getFollowers(page: Int, size: Int, username: String): Observable<PageList<FollowerFanDto>> =
        RxHttp.get("/community/web/social/attention/findAttentions?page=$page&size=$size&username=$username").asResponsePageList(FollowerFanDto::class.java)

    fun getFans(page: Int, size: Int, username: String): Observable<PageList<FollowerFanDto>> =
        RxHttp.get("/community/web/social/attention/findAttentionFans?page=$page&size=$size&username=$username").asResponsePageList(FollowerFanDto::class.java)

    /**
     * Neither message list sends a username, so which user's comments or likes come back is left
     * to the server.
     */
    fun getMsgComments(page: Int, size: Int): Observable<PageList<MessageDto>> = RxHttp.get("/community/web/moments/findCommentsByUsername?page=$page&size=$size").asResponsePageList(
        MessageDto::class.java
    )

    fun getMsgLikes(page: Int, size: Int): Observable<PageList<MessageDto>> = RxHttp.get("/community/web/moments/findLikeItsByUsername?page=$page&size=$size").asResponsePageList(
        MessageDto::class.java
    )

    fun getRoutes(page: Int, size: Int): Observable<PageList<RouteDto>> = RxHttp.get("/community/web/route/plan/find?page=$page&size=$size").asResponsePageList(
        RouteDto::class.java
    )

    /**
     * postJsonArray sends the moment ids as a bare JSON array body instead of an object.
     */
    fun saveRoute(mRouteList: ArrayList<Long>): Observable<Boolean> = RxHttp.postJsonArray("/community/web/route/plan/saveByMomentIds").addAll(mRouteList).asResponse(Boolean::class.java)

    fun getHotRule(): Observable<HotRuleDto> = RxHttp.get("/community/web/moment/hot/rule/findOne").asResponse(HotRuleDto::class.java)

    /**
     * The ids to delete travel as a JSON array body on the DELETE request rather than in the URL.
     */
    fun deleteRoute(deleteIds: MutableList<Long>): Observable<Boolean> = RxHttp.deleteJsonArray("/community/web/route/plan/delete").addAll(deleteIds).asResponse(Boolean::class.java)

}
