package com.jalrivio.mvvmframex.base.view

import com.jalrivio.mvvmframex.base.R
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.rxjava.rxlife.RxLife
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import ezy.ui.layout.LoadingLayout
import io.reactivex.rxjava3.core.Observable

/**
 * Pages through results 15 at a time, like BasePageListFragment: refresh restarts at page 1, load
 * more asks for the next page.
 */
abstract class BasePageListActivity<T> : BaseListActivity<T>() {
    protected val pageSize = 15
    protected var pageNo = 1

    override fun configRequest() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.autoRefresh()
        refreshLayout.setOnRefreshListener {
            pageNo = 1
            request()
        }
        refreshLayout.setOnLoadMoreListener {
            pageNo++
            request()
        }
    }

    override fun request() {
        getObservablePageList()
            ?.to(RxLife.toMain(this))
            ?.subscribe({
                updatePageData(it)
            }, {
                val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                // A failed later page is asked again by the next load more.
                if (pageNo <= 1) refreshLayout?.finishRefresh(false) else { refreshLayout?.finishLoadMore(false); pageNo-- }
                val errorMsg = ErrorInfo(it).errorMsg
                if (errorMsg.isNotBlank()) {
                    findViewById<LoadingLayout>(R.id.loading_layout)?.apply {
                        setErrorText(errorMsg)
                        showError()
                    }
                }
            })
    }

    abstract fun getObservablePageList(): Observable<PageList<T>>?

    private fun updatePageData(pageList: PageList<T>) {
        // Page 1 replaces the list; later pages are appended.
        if (pageNo == 1) {
            mList.clear()
        }
        mList.addAll(pageList.content)
        mAdapter.notifyDataSetChanged()

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        if (pageNo == 1) {
            // A first page shorter than pageSize means nothing follows.
            if (mList.size < pageSize) refreshLayout?.finishRefreshWithNoMoreData() else refreshLayout?.finishRefresh()
        } else {
            // Later pages compare the accumulated count with totalElements.
            if (mList.size < pageList.totalElements) refreshLayout?.finishLoadMore() else refreshLayout?.finishLoadMoreWithNoMoreData()
        }

        showEmptyUI()
    }
}
