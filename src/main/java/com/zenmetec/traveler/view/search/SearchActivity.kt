/*
 * Drives the search screen, which switches one container between a history view and a results
 * view; TabSearchFragment builds both from the current keywords and location. The button
 * tv_ok_cancel holds the mode in its label. While it reads search, a tap runs the search and saves
 * it; otherwise a tap clears the field and returns to history. Keywords reach mKeywords either
 * from typing or from a SearchHistoryEvent, which fills the field and shows results without saving
 * them again.
 */
package com.zenmetec.traveler.view.search

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.event.SearchHistoryEvent
import com.zenmetec.traveler.common.manager.InfoManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.tamsiree.rxkit.RxKeyboardTool
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.toast

class SearchActivity : BaseActivity() {
    private var mKeywords = ""
    private var mLatLng = LatLng()

    override fun init() {
        intent?.run {
            // Keeps the default LatLng when no latLng extra is given.
            getParcelableExtra<LatLng>("latLng")?.let { mLatLng = it }
        }
        // Posted when a chip is tapped in SearchHistoryFragment.
        LiveEventBus.get(SearchHistoryEvent::class.java).observe(this, Observer {
            mKeywords = it.keywords
            et_search.setText(mKeywords)
            // Move the cursor to the end of the filled-in keywords
            Selection.setSelection(et_search.text, et_search.text.toString().length)
            // setText above already fired the watcher and set the label to search; loadResult runs
            // afterwards, so the label ends as cancel.
            loadResult(false)
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                mKeywords = et_search.text.toString()
                // Clearing the field goes back to history; new keywords turn the button back to
                // search. Typing alone never starts a search.
                if (mKeywords.isBlank()) {
                    loadHistory()
                } else tv_ok_cancel.text = mContext.getString(R.string.search)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        tv_ok_cancel.setOnClickListener {
            // The mode is read from the label text, so it must match the string that loadResult
            // and loadHistory write.
            if (tv_ok_cancel.text == mContext.getString(R.string.search)) {
                if (mKeywords.isBlank()) {
                    mContext.toast("请输入搜索关键字")
                    return@setOnClickListener
                }
                loadResult(true)
            } else {
                et_search.setText("")
                loadHistory()
            }
        }
        // The screen opens on the history view.
        updateSearchTab(true)
    }

    private fun updateSearchTab(isHistory: Boolean) {
        // Each call builds a new fragment, so it carries the mKeywords and mLatLng of that moment.
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, TabSearchFragment.newInstance(isHistory, mKeywords, mLatLng)).commit()
    }

    private fun loadResult(isSaveHistory: Boolean) {
        RxKeyboardTool.hideSoftInput(this)
        tv_ok_cancel.text = mContext.getString(R.string.cancel)
        if (isSaveHistory) {
            // Only searches started from the button are saved; history taps pass false.
            InfoManager.saveHistory(mKeywords)
        }
        updateSearchTab(false)
    }

    private fun loadHistory() {
        RxKeyboardTool.showSoftInput(mContext, et_search)
        tv_ok_cancel.text = mContext.getString(R.string.search)
        updateSearchTab(true)
    }

    override fun getLayout() = R.layout.activity_search
}
