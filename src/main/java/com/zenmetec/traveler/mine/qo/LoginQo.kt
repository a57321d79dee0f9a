/*
 * Parameter key names and fixed values for login requests, covering both the SMS-code grant and
 * the password grant.
 */
package com.zenmetec.traveler.mine.qo

object LoginQo {
    const val MOBILE = "mobile"
    const val SMSCODE = "smscode"
    const val GRANT_TYPE = "grant_type"
    const val USERNAME = "username"
    const val PASSWORD = "password"
    const val SCOPE = "scope"
    /**
     * Value paired with the SCOPE key.
     */
    const val SCOPE_VALUE = "read write"

    const val GRANT_TYPE_SMS = "sms"
    const val GRANT_TYPE_PASSWORD = "password"
}
