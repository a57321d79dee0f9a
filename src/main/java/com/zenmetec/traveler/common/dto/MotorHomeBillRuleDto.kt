/*
 * Holds a unit price and member deposit amount as integers.
 */
package com.zenmetec.traveler.common.dto

class MotorHomeBillRuleDto {
    var unitPrice = 0
    var memberDepositAmount = 0
}
