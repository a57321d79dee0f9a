/*
 * Wraps a search result's page of NewsDto items in one field.
 */
package com.zenmetec.traveler.news.dto

import com.jalrivio.mvvmframex.base.dto.BasePageDto

data class SearchNewsDto(
    var informationPageableDTOQueryResult: BasePageDto<NewsDto> = BasePageDto()
)
