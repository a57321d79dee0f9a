package com.zenmetec.traveler.common.util

/**
 * The region of this device's network address, such as "浙江省杭州市". With no outside lookup
 * service here it comes from the setting traveler.ipLocation (a system property; "" when unset).
 */
object IPLocationUtils {

    @JvmStatic
    fun GetNetIp(): String = System.getProperty("traveler.ipLocation", "")
}
