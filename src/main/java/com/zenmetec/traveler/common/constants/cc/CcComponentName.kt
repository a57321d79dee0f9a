/*
 * Names of the app's components as string constants, each value equal to its constant's name.
 */
package com.zenmetec.traveler.common.constants.cc

object CcComponentName {

    const val COMPONENT_MINE = "COMPONENT_MINE"
    const val COMPONENT_COMMUNITY = "COMPONENT_COMMUNITY"
    const val COMPONENT_MOTORHOME = "COMPONENT_MOTORHOME"
    const val COMPONENT_SCENIC = "COMPONENT_SCENIC"
    const val COMPONENT_MALL = "COMPONENT_MALL"
    const val COMPONENT_VR = "COMPONENT_VR"
    const val COMPONENT_NEWS = "COMPONENT_NEWS"
    const val COMPONENT_USED_CAR = "COMPONENT_USED_CAR"
    const val COMPONENT_AGENT = "COMPONENT_AGENT"
}
