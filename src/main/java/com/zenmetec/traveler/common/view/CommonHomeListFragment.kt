/*
 * Base for paged home lists: a subclass supplies the request and the empty-state hint, and request
 * shows the root layout, subscribes, and hands the page content to updateUI. Failures become a
 * toast, with the filter below.
 */
package com.zenmetec.traveler.common.view

import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenmetec.traveler.common.R
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.core.Observable

abstract class CommonHomeListFragment<T> : MyBaseListFragment<T>() {

    /**
     * Returning null skips the request, so updateUI is not called and the list keeps its current
     * state.
     */
    abstract fun getObservableList(): Observable<PageList<T>>?
    abstract fun getEmptyHint(): String

    override fun request() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).visibility = View.VISIBLE
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // fragment's lifecycle.
        getObservableList()
            ?.to(RxLife.toMain(this))?.subscribe({
                //请求成功
                updateUI(it.content as MutableList<T>,getEmptyHint())
            }, {
                //请求失败
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS")) {
                    // A toast appears only when the error message is non-blank and is not exactly
                    // SUCCESS.
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
