package com.jalrivio.mvvmframex.base.pictureselector

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid for the picked media.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout)
