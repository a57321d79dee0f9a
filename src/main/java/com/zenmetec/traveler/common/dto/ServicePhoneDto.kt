/*
 * Holds a single phone number string, empty until set.
 */
package com.zenmetec.traveler.common.dto

class ServicePhoneDto {
    var phoneNumber = ""
}
