/*
 * Wraps search results in a BasePageDto of ScenicDto, which starts as an empty BasePageDto.
 */
package com.zenmetec.traveler.scenic.dto

import com.jalrivio.mvvmframex.base.dto.BasePageDto

data class SearchScenicDto(
    var scenicSpotPageableDTOQueryResult: BasePageDto<ScenicDto> = BasePageDto()
)
