/*
 * Holds a province and its cities for a picker wheel, which shows name as the text.
 */
package com.zenmetec.traveler.common.dto

import com.contrarywind.interfaces.IPickerViewData

/**
 * 省份及其城市. Provinces are equal when their names are.
 */
class ProvinceDto : IPickerViewData {
    var name = ""
    var cityList: MutableList<CityDto> = ArrayList()

    override fun getPickerViewText(): String = name

    /**
     * Equality and hashCode use name alone, so two provinces with one name match even when their
     * city lists differ.
     */
    override fun equals(other: Any?): Boolean = other is ProvinceDto && other.name == name

    override fun hashCode(): Int = name.hashCode()

    class CityDto {
        var name = ""
        var area: List<String>? = null
    }
}
