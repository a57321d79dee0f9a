package com.zenmetec.traveler.common.customview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list that measures all its rows (LinearLayoutManager auto-measures), so it can sit
 * inside a scroll view.
 */
open class FullyLinearLayoutManager(context: Context?) : LinearLayoutManager(context)
