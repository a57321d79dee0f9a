/*
 * Exposes the news module to the CC component bus under the name COMPONENT_NEWS and answers each
 * supported action with a Fragment instance. onCall reads the action name, builds the matching
 * fragment from the call's parameters and sends it at once with CC.sendCCResult. Any other action
 * name is answered with an unsupported-action error.
 */
package com.zenmetec.traveler.news

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.news.view.NewsPageListFragment
import com.zenmetec.traveler.news.view.NewsUnpageListFragment
import com.zenmetec.traveler.news.view.SearchNewsListFragment
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/**
 *
 * Description: 模块功能
 */
class NewsComponent : IComponent {

    companion object{
        const val COMPONENT_NEWS = "COMPONENT_NEWS"
        const val ACTION_GET_NEWS_FRAGMENT = "ACTION_GET_NEWS_FRAGMENT"
        const val ACTION_GET_SEARCH_ALL_NEWS = "ACTION_GET_SEARCH_ALL_NEWS"
        const val ACTION_GET_SEARCH_NEWS = "ACTION_GET_SEARCH_NEWS"

        const val KEY_KEYWORDS = "KEY_KEYWORDS"
        const val KEY_PDF_TYPE = "KEY_PDF_TYPE"
    }


    override fun getName(): String = COMPONENT_NEWS

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            //首页资讯列表
            ACTION_GET_NEWS_FRAGMENT -> {
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(NewsUnpageListFragment()))
                return false
            }

            //从全部资讯列表搜索
            ACTION_GET_SEARCH_ALL_NEWS -> {
                val keywords = cc.getParamItem<String>(KEY_KEYWORDS)
                // The LatLng is read from the KEY_PDF_TYPE key, so callers must put their location
                // under that key for SearchNewsListFragment to receive it.
                val latLng = cc.getParamItem<LatLng>(KEY_PDF_TYPE)
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(SearchNewsListFragment.newInstance(keywords, latLng)))
                return false
            }


            //从资讯列表搜索
            ACTION_GET_SEARCH_NEWS -> {
                val keywords = cc.getParamItem<String>(KEY_KEYWORDS)
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(NewsPageListFragment.newInstance(keywords)))
                return false
            }
        }

        // 切记收到无法处理的Action时返回错误结果
        CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        // Returning false tells CC that the result has already been sent, so it does not wait for
        // a later callback. Every branch above follows the same pattern.
        return false
    }
}
