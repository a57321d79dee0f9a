/*
 * Builds HTTP requests for agent sign-up and agent purchasing, returning Observables that RxHttp
 * parses into DTOs or page lists. getSaveAgentUrl and checkCode only build relative URLs and leave
 * sending them to the caller; the other methods issue the requests themselves.
 */
package com.zenmetec.traveler.agent.api

import com.zenmetec.traveler.agent.dto.AgentInfoDto
import com.zenmetec.traveler.agent.dto.AgentRuleDto
import com.zenmetec.traveler.agent.qo.AgentInfoQo
import com.jalrivio.mvvmframex.base.rxhttp.PageList

import io.reactivex.rxjava3.core.Observable

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

object AgentApi {

    fun getSaveAgentUrl(): String {
        return "/user/user/update/certificationInfo"
    }

    fun checkCode(code: String): String {
        return "/user/code/sms/check?code=$code"
    }

    fun getAuthSmsCode(phone: String): Observable<String> {
        return RxHttp.get("/user/code/sms?phone=$phone")
            .asResponse(String::class.java)
    }

    fun saveAgentInfo(agentInfoQo: AgentInfoQo): Observable<String> {
        // The Qo is serialised to JSON with Gson, and its fields are added to the body of a PUT to
        // the path from getSaveAgentUrl.
        return RxHttp.putJson(getSaveAgentUrl())
            .addAll(GsonUtil.toJson(agentInfoQo))
            .asResponse(String::class.java)
    }

    //获取可购买的代理列表
    fun getAllAgent(
        page: Int,
        size: Int
    ): Observable<PageList<AgentInfoDto>> {
        // page and size go into the query string unchanged, and the response is parsed as a page
        // of AgentInfoDto.
        return RxHttp.get("/community/web/motorhome/proxy/find?page=$page&size=$size")
            .asResponsePageList(AgentInfoDto::class.java)
    }

    //获取已购买的代理
    fun getBoughtAgent(
        page: Int,
        size: Int
    ): Observable<PageList<AgentInfoDto>> {
        // Uses the same paging and parsing as getAllAgent, but lists the proxies already bought.
        return RxHttp.get("/community/web/motorhome/proxy/findBuyByRole?page=$page&size=$size")
            .asResponsePageList(AgentInfoDto::class.java)
    }

    fun getAgentRule():Observable<AgentRuleDto>{
        return RxHttp.get("/community/web/motorhome/proxy/rule")
            .asResponse(AgentRuleDto::class.java)
    }
}
