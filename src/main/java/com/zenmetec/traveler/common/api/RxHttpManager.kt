package com.zenmetec.traveler.common.api

import android.app.Application
import com.zenmetec.traveler.common.constants.other.CommonKey
import com.zenmetec.traveler.common.manager.InfoManager
import rxhttp.wrapper.param.RxHttp

/**
 * Sets up RxHttp: every request that keeps assembly enabled carries the login token that
 * InfoManager keeps, while one is saved.
 */
object RxHttpManager {
    fun init(app: Application) {
        RxHttp.setOnParamAssembly { param ->
            val token = InfoManager.getToken()
            if (!token.isNullOrEmpty()) param.addHeader(CommonKey.HKEY_TOKEN, token)
        }
    }
}
