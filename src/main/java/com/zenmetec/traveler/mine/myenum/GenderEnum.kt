/*
 * Gender choices for a picker view: each entry pairs a type code, "1" or "2", with the label the
 * picker shows.
 */
package com.zenmetec.traveler.mine.myenum

import com.contrarywind.interfaces.IPickerViewData

enum class GenderEnum (
    val type: String,
    val text: String
) : IPickerViewData {
    MAN("1", "男"),
    WOMAN("2", "女");

    override fun getPickerViewText(): String {
        return text
    }
}
