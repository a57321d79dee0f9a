/*
 * Serializable user profile; gender and avatarUrl may be null, and roles starts as an empty list.
 */
package com.zenmetec.traveler.common.dto

import java.io.Serializable
import java.util.ArrayList

class UserInfoDto : Serializable {
    var id = ""
    var name = ""
    var nickName = ""
    var gender: String? = ""
    var avatarUrl: String? = ""
    var mobile = ""
    var roles: ArrayList<RoleDto> = ArrayList()
}
