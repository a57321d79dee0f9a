/*
 * Pairs a name with a Boolean flag, defaulting to an empty string and false.
 */
package com.zenmetec.traveler.motorhome.dto

data class MotorHomeConfigDto(
    var name: String = "",
    var isConfig: Boolean = false,
)
