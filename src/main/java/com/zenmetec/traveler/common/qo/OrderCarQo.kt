/*
 * Request body carrying the id of the motorhome being ordered.
 */
package com.zenmetec.traveler.common.qo

class OrderCarQo {
    /** 下单的房车id */
    var motorhomeId = ""
}
