/*
 * Serializable holder for a single official letter file URL, empty by default.
 */
package com.zenmetec.traveler.mine.dto

import java.io.Serializable

class OfficialLetterDto : Serializable {
    var officialLetterFileUrl: String = ""
}
