/*
 * Declares a BasePageListFragment specialised to CommentDto items; its two overrides are the
 * paged-Observable and RecyclerView-adapter hooks that the other list screens here also override.
 */
package com.zenmetec.traveler.scenic.view

import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.scenic.dto.CommentDto
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListFragment

import io.reactivex.rxjava3.core.Observable

class ScenicCommentListFragment: BasePageListFragment<CommentDto>() {
    override fun getObservablePageList(): Observable<PageList<CommentDto>> {
        TODO("Not yet implemented")
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        TODO("Not yet implemented")
    }
}
