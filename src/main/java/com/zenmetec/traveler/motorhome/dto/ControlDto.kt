/*
 * Holds three String fields and a Long interval, all defaulting to empty or zero, so no-argument
 * construction works.
 */
package com.zenmetec.traveler.motorhome.dto

data class ControlDto(
    var equipment: String = "",
    var isOn: String = "",
    var switchName: String = "",
    var limitInterval: Long = 0
)
