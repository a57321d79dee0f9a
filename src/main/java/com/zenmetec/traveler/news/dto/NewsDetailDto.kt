/*
 * Holds one article's full content, title, id and creation and update timestamps.
 */
package com.zenmetec.traveler.news.dto

data class NewsDetailDto(
    var content: String = "",
    var createAt: Long = 0,
    var id: String = "",
    var title: String = "",
    var updateAt: Long = 0
)
