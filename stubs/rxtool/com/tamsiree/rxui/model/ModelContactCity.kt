// Stands in for RxUI's city model (com.tamsiree.rxui): one row of the city index list, either a
// city (type 0) or a letter header (type 1), with the pinyin it sorts by.
package com.tamsiree.rxui.model

class ModelContactCity(var name: String = "", var pys: String = "", var type: Int = 0)
