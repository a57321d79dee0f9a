/*
 * Serializable, so it can travel in a Bundle; index defaults to -1.
 */
package com.zenmetec.traveler.vr.dto

import java.io.Serializable

data class PhotoDto(
    var isSelect: Boolean = false,
    var index: Int = -1,
    var url: String = ""
): Serializable
