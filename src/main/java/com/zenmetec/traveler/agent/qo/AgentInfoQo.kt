/*
 * Serializable holder of an agent's identity, contact and user-type fields, each defaulting to an
 * empty string.
 */
package com.zenmetec.traveler.agent.qo

import java.io.Serializable

class AgentInfoQo : Serializable {
    var id: String = ""
    var realName: String = ""
    var idCardNo: String = ""
    var mobile: String = ""
    var email: String = ""
    var userType: String = ""//用户类型

}
