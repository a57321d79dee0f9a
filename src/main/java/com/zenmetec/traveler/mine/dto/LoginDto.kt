/*
 * Holds an access token, its token type and a username, each defaulting to an empty string.
 */
package com.zenmetec.traveler.mine.dto

class LoginDto {
    var access_token = ""
    var token_type = ""
    var username = ""
}
