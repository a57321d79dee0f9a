/*
 * Starts navigation to a travel note's location when clicked, passing the note's coordinates and
 * place name to ActivityManager.
 */
package com.zenmetec.traveler.community.view

import android.view.View

import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.community.dto.TravelNoteDto

/**
 * @description 启动导航快捷回调
 */
class NavigateClickListener(private val anchorView: View,
                            private val adapter: TravelNotesBinderAdapter,
                            private val model: TravelNoteDto,
                            private val position: Int)
    : View.OnClickListener {

    override fun onClick(view: View) {
        // Longitude is passed before latitude, and the anchor view supplies the context rather
        // than the clicked view.
        ActivityManager.go2NavigateLocation(anchorView.getContext(), model.longitude, model.latitude, model.location)
    }
}
