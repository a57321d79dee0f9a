/*
 * Serializable named type whose id can be set only inside the class.
 */
package com.zenmetec.traveler.usedcar.dto

import java.io.Serializable

class CarTypeDto(
    val name: String = "",
) : Serializable {
    var id: Long = 0L
        private set
    val content: String = ""
}
