/*
 * Loads an unpaged list into a fragment in one request. configRequest disables both
 * pull-to-refresh and load more before calling request. On success the result replaces mList, the
 * adapter is notified and the empty state is updated. On failure a non-blank error message is
 * shown in the loading layout. All view lookups use requireView, so calls need the fragment's view
 * to exist.
 */
package com.jalrivio.mvvmframex.base.view

import com.jalrivio.mvvmframex.base.R
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.rxjava.rxlife.RxLife
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import ezy.ui.layout.LoadingLayout
import io.reactivex.rxjava3.core.Observable

abstract class BaseUnPageListFragment<T> : BaseListFragment<T>() {
    override fun configRequest() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)

        request()
    }


    override fun request() {
        // map leaves the list unchanged; a null observable loads nothing.
        getObservableList()?.map { it }?.to(RxLife.toMain(this))?.subscribe({
            // Replacing rather than appending keeps the list equal to the latest response.
            mList.clear()
            mList.addAll(it)
            mAdapter.notifyDataSetChanged()

            showEmptyUI()
        }, {
            val errorMsg = ErrorInfo(it).getErrorMsg()
            if (!errorMsg?.isBlank()!!) {
                requireView().findViewById<LoadingLayout>(R.id.loading_layout)?.setErrorText(ErrorInfo(it).getErrorMsg())
                requireView().findViewById<LoadingLayout>(R.id.loading_layout)?.showError()
            }
        })
    }

    /**
     * Subclasses return the full list source; there are no page parameters.
     */
    abstract  fun getObservableList(): Observable<out List<T>>?
}
