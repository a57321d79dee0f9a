/*
 * Java-Serializable holder for two order id strings and a Long expiry, all defaulted so an empty
 * instance can be built.
 */
package com.zenmetec.traveler.motorhome.dto

import java.io.Serializable

data class CreateOrderDto(
    var rentOrderId: String = "",
    var expiredTime: Long = 0L,
    var payOrderId: String = ""

) : Serializable
