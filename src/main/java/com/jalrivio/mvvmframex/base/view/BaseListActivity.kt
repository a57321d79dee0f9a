package com.jalrivio.mvvmframex.base.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.mvvmframex.base.R
import ezy.ui.layout.LoadingLayout

/**
 * A list in the framework's list layout, header shown. init() sets up the adapter from
 * getAdapter() and then calls configRequest().
 */
abstract class BaseListActivity<T> : BaseActivity() {
    val mList = ArrayList<T>()

    lateinit var mAdapter: RecyclerView.Adapter<*>

    override fun getLayout(): Int = R.layout.base_list

    override fun init() {
        mAdapter = getAdapter()!!
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        configRequest()
    }

    /**
     * Shows the empty page when the list is empty and hasHeader() is false, else the content.
     * hasHeader() is called every time, as subclasses update their state in it.
     */
    fun showEmptyUI() {
        val hasHeader = hasHeader()
        val loadingLayout = findViewById<LoadingLayout>(R.id.loading_layout) ?: return
        if (mList.isEmpty() && !hasHeader) loadingLayout.showEmpty() else loadingLayout.showContent()
    }

    /**
     * True when the list shows a header row of its own, so an empty list keeps its content view.
     */
    open fun hasHeader(): Boolean = false

    abstract fun getAdapter(): RecyclerView.Adapter<*>?

    abstract fun configRequest()

    abstract fun request()
}
