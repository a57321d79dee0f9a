/*
 * Holds one scenic spot's details; every property has a default, so it can be built with no
 * arguments.
 */
package com.zenmetec.traveler.scenic.dto

data class ScenicDetailDto(
    var backgroundImage: String = "",
    var content: String = "",
    var createAt: Long = 0L,
    var id: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var title: String = "",
    var updateAt: Long = 0L
)
