/*
 * Serializable certification result holding a state and a result message, both empty by default.
 */
package com.zenmetec.traveler.mine.dto

import java.io.Serializable

class CertificateDto : Serializable {
    var state: String = ""
    var resultMsg: String = ""
}
