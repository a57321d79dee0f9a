/*
 * Enumerates four action options, each paired with its display label.
 */
package com.zenmetec.traveler.community.myenum

enum class MoreEnum (val text :String){
    HOT("帮上热门"),
    COLLECT("收藏"),
    UNCOLLECT("取消收藏"),
    DELETE("删除"),
}
