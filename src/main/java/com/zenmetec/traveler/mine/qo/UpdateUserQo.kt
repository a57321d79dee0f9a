/*
 * User update fields; gender and avatarUrl may be null, while id and nickName may not.
 */
package com.zenmetec.traveler.mine.qo

class UpdateUserQo {
    var id: String = ""
    var nickName: String = ""
    var gender: String? = ""
    var avatarUrl: String? = ""
}
