/*
 * Shows the mall tab as a non-paged list by giving the base list fragment its data source from
 * MallApi and a TabMallAdapter built over the shared mList. Once the view exists, the header is
 * shown with a fixed title and no back button. Video playback handled by the global
 * GSYVideoManager is paused with the fragment and released when it is destroyed.
 */
package com.zenmetec.traveler.mall.view

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.mall.R
import com.zenmetec.traveler.mall.adapter.TabMallAdapter
import com.zenmetec.traveler.mall.api.MallApi
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseUnPageListFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager

import io.reactivex.rxjava3.core.Observable

class TabMallFragment: BaseUnPageListFragment<AttachmentDto>() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Header>(R.id.header).isVisible = true
        view.findViewById<Header>(R.id.header).setTitle("精品展示")
        view.findViewById<Header>(R.id.header).setIvBackVisible(false)
    }
    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The adapter holds the same mList the base class fills, so both must refer to one list.
        return TabMallAdapter(this, mList)
    }

    override fun getObservableList(): Observable<MutableList<AttachmentDto>> {
        return MallApi.getMallImageList()
    }

    override fun onPause() {
        // GSYVideoManager is shared across the app, so list videos keep playing after the tab
        // leaves the foreground unless they are paused here.
        GSYVideoManager.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }
}
