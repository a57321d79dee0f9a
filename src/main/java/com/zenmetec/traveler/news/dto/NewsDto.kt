/*
 * Holds one list entry: id, title, preview image and timestamps.
 */
package com.zenmetec.traveler.news.dto

data class NewsDto(
    var createAt: Long = 0,
    var id: String = "",
    var previewImage: String = "",
    var title: String = "",
    var updateAt: Long = 0
)
