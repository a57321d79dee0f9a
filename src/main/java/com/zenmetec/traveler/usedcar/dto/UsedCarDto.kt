/*
 * Mutable used-car record holding city, two prices, registration time, review fields, title,
 * mileage, type and urls.
 */
package com.zenmetec.traveler.usedcar.dto

data class UsedCarDto(
    var currentCity: String = "",
    var expectPrice: Int = 0,
    var originalPrice: Int = 0,
    var firstRegistrationTime: Long = 0,
    var id: String = "",
    var reviewNote: Any? = Any(),
    var reviewState: Int = 0,
    var title: String = "",
    var totalMileage: Int = 0,
    var type: String = "",
    var urls: ArrayList<String> = arrayListOf()
)
