/*
 * Point-of-interest record with check flag, address, coordinates, distance, region and tag.
 */
package com.zenmetec.traveler.common.dto

data class PoiDto(
    var isChecked: Boolean = false,
    var name: String = "",
    var address: String = "",
    var distance: Double = 0.0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var province: String = "",
    var city: String = "",
    var tag: String = ""
)
