/*
 * Holds one rental order's details in a single mutable data class: amounts, Long times, pickup and
 * return addresses with coordinates, and state and modification flags.
 */
package com.zenmetec.traveler.motorhome.dto

/**
 * Every property has a default, so the class can be built with no arguments. The city and province
 * fields default to a bare Any object rather than null, so a null check cannot tell that they were
 * never set.
 */
data class OrderDetailDto (

    var amount: Int = 0,
    var caravanInfoId: String = "",
    var createTime: Long = 0L,
    var days: Int = 0,
    var expiredTime: Long = 0L,
    var operatorId: String = "",
    var price: Int = 0,
    var operatorType: Int = 0,
    var rentOrderId: String = "",
    var returnCarAddressDetail: String = "",
    var returnCarCity: Any? = Any(),
    var returnCarLatitude: Double = 0.0,
    var returnCarLongitude: Double = 0.0,
    var returnCarProvince: Any? = Any(),
    var returnTime: Long = 0L,
    var state: Int = 0,
    var takeCarAddressDetail: String = "",
    var takeCarCity: Any? = Any(),
    var takeCarLatitude: Double = 0.0,
    var takeCarLongitude: Double = 0.0,
    var takeCarProvince: Any? = Any(),
    var takeTime: Long = 0L,
    var title: String = "",
    var url: String = "",
    var username: String = "",
    var payOrderId: String = "",
    var deviceId: String = "",
    var contact: String = "",
    var modifyOrder: Boolean  = false,
    var modifyType: Int  = 0
)
