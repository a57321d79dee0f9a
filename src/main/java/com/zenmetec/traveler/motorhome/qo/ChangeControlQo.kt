package com.zenmetec.traveler.motorhome.qo

/**
 * A switch command: k is the switch name, v "True" or "False".
 */
data class ChangeControlQo(
    var k: String = "",
    var v: String = ""
)
