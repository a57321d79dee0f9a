/*
 * Mutable holder for two Long values and a motorhome id; every field has a default, so it can be
 * built without arguments.
 */
package com.zenmetec.traveler.motorhome.dto

data class CleanTimeDto(
    var createAt: Long = 0,
    var endAt: Long = 0,
    var motorhomeId: String = ""
)
