package com.zenmetec.traveler.common.dto

/**
 * 客户信息. balance is in fen; depositState 0 means no deposit, 2 and 3 a refund under way.
 */
class CustomerInfoDto {
    var id = ""
    var balance = 0
    var depositState = 0
}
