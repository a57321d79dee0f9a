/*
 * Serializable location record: a text detail plus longitude and latitude.
 */
package com.zenmetec.traveler.common.dto

import java.io.Serializable

data class MyLocationDto(
    var detail: String = "",
    var longitude: Double = 0.0,
    var latitude: Double = 0.0
) : Serializable
