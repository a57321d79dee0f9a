/*
 * Base for fragments that show a list. init builds the subclass's adapter, installs a linear
 * layout manager with vertical scrolling turned off, attaches the adapter and then calls request.
 * Subclasses pass results to updateUI or updateUI2, which replace mList's contents in place and
 * notify mAdapter before toggling visibility.
 */
package com.zenmetec.traveler.common.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.customview.FullyLinearLayoutManager
import com.jalrivio.mvvmframex.base.view.BaseFragment

abstract class MyBaseListFragment<T> : BaseFragment() {

    //适配器
    lateinit var mAdapter: RecyclerView.Adapter<*>

    //列表数据
    var mList: ArrayList<T> = ArrayList()

    override fun getLayout(): Int {
        return R.layout.fragment_base_list
    }

    override fun init() {
        mAdapter = getAdapter()

        val layoutManager = object : FullyLinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv)
            .apply {
                this.layoutManager = layoutManager
            }

        view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        request()
    }

    /**
     * Every lookup uses view!!, so this must only run while the fragment's view exists. An empty
     * list hides rv and shows emptyHint instead.
     */
    fun updateUI(list: List<T>, emptyHint: String) {
        updateList(list)

        if (mList.isNotEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
        } else {
            view!!.findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_empty).text = emptyHint
            view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        }
    }

    fun updateUI2(list: List<T>) {
        updateList(list)

        view!!.findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE

        // cl_root is shown for a non-empty list but is never hidden here.
        if (mList.isNotEmpty()) {
            view!!.findViewById<ConstraintLayout>(R.id.cl_root).visibility = View.VISIBLE
        }
    }

    /**
     * mList is changed in place and only a notify follows, so the adapter from getAdapter must
     * read mList to show new data.
     */
    private fun updateList(list: List<T>) {
        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    abstract fun getAdapter(): RecyclerView.Adapter<*>

    abstract fun request()

}
