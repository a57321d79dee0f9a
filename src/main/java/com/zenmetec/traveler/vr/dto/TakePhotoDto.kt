/*
 * Parsed result of starting or ending a photo session.
 */
package com.zenmetec.traveler.vr.dto

data class TakePhotoDto(
    var id: String = "",
    var opNumber: Int = 0
)
