/*
 * Event object holding an integer result code, dispatched via LiveEventBus.
 */
package com.zenmetec.traveler.common.order.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class WXPayEvent(
    var code: Int = -3
) : LiveEvent
