/*
 * Pairs third-party map apps' package names with their display names.
 */
package com.zenmetec.traveler.common.myenum

enum class ApkEnum(val packName: String, val appName: String) {
    TENGXU("com.tencent.map", "腾讯地图"),
    BAIDU("com.baidu.BaiduMap", "百度地图"),
    GAODE("com.autonavi.minimap", "高德地图")
}
