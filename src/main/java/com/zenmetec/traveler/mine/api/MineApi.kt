/*
 * Collects the account-module HTTP endpoints, each building an RxHttp request and decoding the
 * response into the declared type. getOfficialLetterUrl is the exception and returns only a path
 * string. JSON bodies are built by serialising the query object with GsonUtil and adding its
 * fields to the request.
 */
package com.zenmetec.traveler.mine.api

import com.zenmetec.traveler.common.dto.MotorHomeBillRuleDto
import com.zenmetec.traveler.mine.dto.LoginDto
import com.zenmetec.traveler.mine.qo.CertificateQo
import com.zenmetec.traveler.mine.qo.RegisterOrResetPwdQo

import java.util.HashMap

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

object MineApi {
    fun refundDeposit(customerId:String)=RxHttp.postForm("/community/web/deposits/refunds/applies?customerId=$customerId").asResponse(String::class.java)
    fun deleteAccount(code:String)=RxHttp.putJson("/user/user/write-off?code=$code").asResponse(Boolean::class.java)
    fun getDepositRule()=RxHttp.get("/community/web/prices/rules").asResponse(MotorHomeBillRuleDto::class.java)
    /**
     * Returns a path rather than a request, so the caller must issue the request itself.
     */
    fun getOfficialLetterUrl() = "/user/basic/config/web/find"
    fun getCertificateResult() = RxHttp.get("/user/auth/web/findByUser").asResponse(String::class.java)
    fun saveCertificationInfo(certificateQo: CertificateQo) = RxHttp.postJson("/user/auth/web/save").addAll(
        GsonUtil.toJson(certificateQo))
        .asResponse(Boolean::class.java)
    /**
     * setAssemblyEnabled(false) skips RxHttp's shared parameter assembly for this request, as
     * login does as well.
     */
    fun getSmsCode(mobile:String) = RxHttp.get("/token/code/sms/$mobile").setAssemblyEnabled(false).asResponse(Boolean::class.java)
    fun register(registerOrResetPwdQo: RegisterOrResetPwdQo) = RxHttp.postJson("/token/app/register").addAll(
        GsonUtil.toJson(registerOrResetPwdQo))
        .asResponse(Boolean::class.java)
    fun resetPwd(registerOrResetPwdQo: RegisterOrResetPwdQo) = RxHttp.putJson("/token/app/modify-password").addAll(
        GsonUtil.toJson(registerOrResetPwdQo))
        .asResponse(Boolean::class.java)
    /**
     * Posts the paramMap entries as form fields to the token endpoint with a fixed Basic
     * Authorization header, and decodes the reply as LoginDto.
     */
    fun login(paramMap: HashMap<String, String>) = RxHttp.postForm("/token/oauth/token")
        .setAssemblyEnabled(false)
        .addHeader("Authorization", "Basic <CLIENT_CREDENTIALS_BASE64>")
        .addAll(
            paramMap
        ).asResponse(LoginDto::class.java)
    fun getAuthSmsCode(phone:String) = RxHttp.get("/user/code/sms?phone=$phone").asResponse(String::class.java)
}
