/*
 * Holds one route point: coordinates from the constructor, place name set afterwards.
 */
package com.zenmetec.traveler.community.dto

import java.io.Serializable

class RoutePlanDto(var latitude: Double = 0.0, var longitude: Double = 0.0) : Serializable {
    var location = ""
}
