package com.zenmetec.traveler.common.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 搜索历史
 * @property keywords String
 */
class SearchHistoryEvent(var keywords: String) : LiveEvent
