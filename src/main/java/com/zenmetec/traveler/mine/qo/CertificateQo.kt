/*
 * Certification request with a type that defaults to "company", plus business licence and official
 * letter URLs.
 */
package com.zenmetec.traveler.mine.qo

class CertificateQo {
    var type: String = "company"
    var businessLicenseUrl: String = ""
    var officialLetterUrl: String = ""
}
