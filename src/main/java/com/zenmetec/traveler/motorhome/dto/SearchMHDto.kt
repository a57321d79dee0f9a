package com.zenmetec.traveler.motorhome.dto

import com.jalrivio.mvvmframex.base.dto.BasePageDto

/**
 * 搜索露营车
 */
data class SearchMHDto(
    var motorhomeInfoDtoQueryResult: BasePageDto<MotorHomeDto> = BasePageDto()
)
