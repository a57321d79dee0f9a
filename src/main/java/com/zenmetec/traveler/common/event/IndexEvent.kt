package com.zenmetec.traveler.common.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * Asks the search tabs to show the tab at index.
 */
class IndexEvent(var index: Int) : LiveEvent
