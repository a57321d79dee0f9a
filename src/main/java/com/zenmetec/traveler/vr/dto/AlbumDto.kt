/*
 * One album entry holding a photo URL, its owner, place, coordinates and creation time.
 */
package com.zenmetec.traveler.vr.dto

data class AlbumDto(
    var city: String = "",
    var createAt: Long = 0,
    var id: String = "",
    var latitude: Double = 0.0,
    var location: String = "",
    var longitude: Double = 0.0,
    var province: String = "",
    var url: String = "",
    var username: String = ""
)
