package com.zenmetec.traveler.community.dto

/**
 * A nearby range: geoLevel is sent to the nearby list, distanceRange is in km.
 */
class GeoDto {
    var geoLevel = 0
    var distanceRange = 0
}
