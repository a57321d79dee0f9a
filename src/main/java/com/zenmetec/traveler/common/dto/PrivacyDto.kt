/*
 * Pairs an id with its content string, both defaulting empty.
 */
package com.zenmetec.traveler.common.dto

data class PrivacyDto(
    var id: String = "",
    var content: String = ""
)
