/*
 * Opens the travel note's panorama page in BaseWebActivity when clicked.
 */
package com.zenmetec.traveler.community.view

import android.view.View

import com.zenmetec.traveler.common.constants.other.Html
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.jalrivio.mvvmframex.base.view.BaseWebActivity

import org.jetbrains.anko.startActivity

/**
 *  @description 打开全景页面
 */
class PanoramaClickListener(private val anchorView: View,
                            private val adapter: TravelNotesBinderAdapter,
                            private val model: TravelNoteDto,
                            private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // The page gets the note's panoramaUrl as "url" and the default text zoom as "textZoom".
        // Nothing starts if the anchor view's context is null.
        anchorView.context?.startActivity<BaseWebActivity>("url" to model.panoramaUrl, "textZoom" to Html.DEFAULT_TEXTZOOM)
    }
}
