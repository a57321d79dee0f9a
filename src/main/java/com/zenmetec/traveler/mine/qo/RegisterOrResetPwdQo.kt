/*
 * Mobile number, SMS code and password for a register or password-reset request, all empty by
 * default.
 */
package com.zenmetec.traveler.mine.qo

class RegisterOrResetPwdQo {
    var mobile: String = ""
    var smsCode: String = ""
    var password: String = ""
}
