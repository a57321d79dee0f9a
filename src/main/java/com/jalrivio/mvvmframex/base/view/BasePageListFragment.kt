/*
 * Loads a paged list into a fragment. configRequest asks the refresh layout to auto-refresh and
 * attaches two listeners: refresh resets both page counters to 1, and load more advances them;
 * each then calls request. request subscribes on the main thread, bound to the fragment's
 * lifecycle, to the page observable the subclass supplies. updatePageData then either replaces the
 * list or appends to it, and closes the matching indicator. pageNo and mBasePostQo.page always
 * move together, and failures roll them back.
 */
package com.jalrivio.mvvmframex.base.view

import com.jalrivio.mvvmframex.base.R
import com.jalrivio.mvvmframex.base.qo.BasePostQo
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.rxjava.rxlife.RxLife
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import ezy.ui.layout.LoadingLayout
import io.reactivex.rxjava3.core.Observable

abstract class BasePageListFragment<T> : BaseListFragment<T>() {
    /**
     * On the first page, fewer items than this means there are no further pages.
     */
    @JvmField protected val pageSize = 15
    @JvmField protected var pageNo = 1

    // Read access is limited to subclasses, while the page number may be set from outside.
    protected fun getPageNo(): Int = pageNo

    protected fun getPageSize(): Int = pageSize

    fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo
    }

    private val mBasePostQo = BasePostQo()

    /**
     * Every lookup uses requireView, so this must run only while the fragment's view exists.
     */
    override fun configRequest() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnRefreshListener {
                // Both counters are reset, so updatePageData and the error path treat this
                // response as the first page.
                pageNo = 1
                mBasePostQo.page = 1
                request()

            }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnLoadMoreListener {
                // The counters advance before request, so the subclass builds its observable for
                // the next page.
                pageNo++
                mBasePostQo.page++
                request()

            }
    }

    /**
     * A null observable makes this do nothing, so no refresh or load-more indicator is finished.
     */
    override fun request() {
        getObservablePageList()
            ?.to(RxLife.toMain(this))
            ?.subscribe({
                updatePageData(it)
            }, {
                // Passing false ends the matching indicator as failed: the refresh header on the
                // first page, the load-more footer on later pages, whose page is then asked again
                // by the next load more.
                if (pageNo <= 1 && mBasePostQo.page <= 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishRefresh(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishLoadMore(false)
                    // For example, if page 3 fails, both counters go back to 2.
                    pageNo--
                    mBasePostQo.page--
                }
                // The error appears in the loading layout only when the message is not blank.
                val errorMsg = ErrorInfo(it).getErrorMsg()
                if (!errorMsg?.isBlank()!!) {
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                        ?.setErrorText(ErrorInfo(it).getErrorMsg())
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout)?.showError()
                }
            })
    }

    /**
     * Subclasses build the request for the current page, readable through getPageNo and
     * getPageSize.
     */
    abstract  fun getObservablePageList(): Observable<PageList<T>>?


    private fun updatePageData(pageList: PageList<T>) {
        // If either counter is 1, the response counts as the first page and replaces the list;
        // later pages are appended.
        if (pageNo == 1 || mBasePostQo.page == 1) {
            mList.clear()
        }
        mList.addAll(pageList.content)
        mAdapter.notifyDataSetChanged()

        if (pageNo == 1 || mBasePostQo.page == 1) {
            // For example, 9 items with pageSize 15 finishes the refresh with no more data, which
            // stops further load more.
            if (mList.size < pageSize) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.finishRefreshWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.finishRefresh()

            }
        } else {
            // Later pages compare the accumulated count with totalElements: 30 of 40 keeps load
            // more open, and 40 of 40 closes it.
            if (mList.size < pageList.totalElements) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.finishLoadMore()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.finishLoadMoreWithNoMoreData()
            }
        }

        // This runs after every successful page, whether it was a refresh or a load more.
        showEmptyUI()
    }

}
