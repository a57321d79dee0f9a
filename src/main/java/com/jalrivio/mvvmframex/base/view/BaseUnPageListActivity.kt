/*
 * Loads an unpaged list into an activity in a single request. configRequest disables
 * pull-to-refresh and load more, then calls request, which subscribes on the main thread, bound to
 * the activity's lifecycle. The result replaces mList, the adapter is notified and the empty state
 * is updated. Failures with a non-blank message are shown in the loading layout.
 */
package com.jalrivio.mvvmframex.base.view

import com.jalrivio.mvvmframex.base.R
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.rxjava.rxlife.RxLife
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import ezy.ui.layout.LoadingLayout
import io.reactivex.rxjava3.core.Observable

abstract class BaseUnPageListActivity<T> : BaseListActivity<T>() {

    override fun configRequest() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)

        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)

        request()
    }


    override fun request() {
        // map passes the list through unchanged; a null observable loads nothing and shows no
        // error.
        getObservableList()?.map { it }?.to(RxLife.toMain(this))?.subscribe({
            // Clearing first keeps any repeated request from duplicating items.
            mList.clear()
            mList.addAll(it)
            mAdapter.notifyDataSetChanged()

            showEmptyUI()
        }, {
            val errorMsg = ErrorInfo(it).getErrorMsg()
            if (!errorMsg?.isBlank()!!) {
                findViewById<LoadingLayout>(R.id.loading_layout)?.setErrorText(ErrorInfo(it).getErrorMsg())
                findViewById<LoadingLayout>(R.id.loading_layout)?.showError()
            }
        })
    }

    abstract  fun getObservableList(): Observable<out List<T>>?


}
