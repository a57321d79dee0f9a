/*
 * Fixed string keys for passing location, keywords, city, PDF type, device id and camera id.
 */
package com.zenmetec.traveler.common.constants.cc

object CcParamKey {

    const val KEY_LAT_LNG = "KEY_PDF_TYPE"
    const val KEY_KEYWORDS = "KEY_KEYWORDS"
    const val KEY_CITY = "KEY_CITY"
    const val KEY_PDF_TYPE = "KEY_PDF_TYPE"
    const val KEY_DEVICE_ID = "KEY_DEVICE_ID"
    const val KEY_CAMERA_ID = "KEY_CAMERA_ID"
}
