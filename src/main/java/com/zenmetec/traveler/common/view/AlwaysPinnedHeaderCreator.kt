/*
 * Pinned-header creator that answers true for every adapter position, so each registered header
 * view type always stays pinned.
 */
package com.zenmetec.traveler.common.view

import androidx.recyclerview.widget.RecyclerView
import com.tamsiree.rxui.view.wavesidebar.PinnedHeaderDecoration

/**
 * 一直固定
 */
internal object AlwaysPinnedHeaderCreator : PinnedHeaderDecoration.PinnedHeaderCreator {
    override fun create(parent: RecyclerView?, adapterPosition: Int): Boolean {
        return true
    }
}
