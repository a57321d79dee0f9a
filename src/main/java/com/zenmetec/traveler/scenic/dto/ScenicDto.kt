/*
 * Holds one scenic spot in list results; it matches ScenicDetailDto except that about replaces
 * content.
 */
package com.zenmetec.traveler.scenic.dto

data class ScenicDto(
    var backgroundImage: String = "",
    var about: String = "",
    var createAt: Long = 0L,
    var id: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var title: String = "",
    var updateAt: Long = 0L
)
