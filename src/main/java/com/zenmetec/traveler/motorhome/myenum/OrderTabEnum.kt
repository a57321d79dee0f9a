package com.zenmetec.traveler.motorhome.myenum

/**
 * Order list tabs: the title and the OrderStateEnum codes the tab lists, comma separated (empty = all).
 */
enum class OrderTabEnum(val text: String, val states: String) {
    ALL("全部", ""),
    PAYING("待付款", "1"),
    PAID("待使用", "4"),
    RENTING("租车中", "5"),
    FINISHED("已完成", "6"),
    REFUND("退款", "7,8,9,10,11")
}
