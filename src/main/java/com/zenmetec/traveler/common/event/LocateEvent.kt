/*
 * Event carrying a Tencent location fix and the caller's tag, posted over LiveEventBus.
 */
package com.zenmetec.traveler.common.event

import com.jeremyliao.liveeventbus.core.LiveEvent
import com.tencent.map.geolocation.TencentLocation

data class LocateEvent(
        var tencentLocation: TencentLocation? = null,
        var tag : String = ""
) : LiveEvent
