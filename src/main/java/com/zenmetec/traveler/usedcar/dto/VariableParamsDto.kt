/*
 * A titled, mutable list of CarParamsDto rows; each instance gets its own empty list by default.
 */
package com.zenmetec.traveler.usedcar.dto

data class VariableParamsDto(
    var title: String = "",
    var content: MutableList<CarParamsDto> = mutableListOf()
)
