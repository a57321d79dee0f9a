/*
 * Turns integer amounts in hundredths, distances and mileages into display strings. Prices pass
 * through formatDouble, which prints whole values without decimals and pads other values to two
 * places. getPrice parses that text back, so formatDouble's output must stay parseable as a
 * Double.
 */
package com.zenmetec.traveler.common.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object DataUtil {

    /** 获取价格（元） */
    fun getPriceString(penny: Int): String {
        // 1250 gives 12.5, formatted as "12.50"; 1200 gives "12".
        return formatDouble(penny.toDouble() / 100)
    }

    /** 获取价格（元） */
    fun getPrice(penny: Int): Double {
        return getPriceString(penny).toDouble()
    }

    /** 获取单位价格（元） */
    fun getUnitPrice(penny: Int): String {
        // Double.toString is used here, so 1250 shows as "12.5元" and 1200 as "12.0元".
        return getPrice(penny).toString() + "元"
    }

    fun formatDouble(d: Double): String {
        val i = d.toInt()

        val formatData: String
        formatData = if (d != 0.0) {
            // Int divided by Double: 12.0 gives 12/12.0 = 1.0 and prints "12", while 12.5 gives
            // 0.96 and prints "12.50".
            if (i / d == 1.0) {
                i.toString()
            } else {
                // A point in every locale, so getPrice can parse the text back.
                val decimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))//构造方法的字符格式这里如果小数不足2位,会以0补足.
                decimalFormat.format(d)//format 返回的是字符串
            }
        } else {
            "0"
        }

        return formatData
    }

    fun formatDouble2(d: Double): String {
        val i = d.toInt()

        val formatData: String
        formatData = if (d != 0.0) {
            if (i / d == 1.0) {
                i.toString()
            } else {
                val decimalFormat = DecimalFormat("0.0")//构造方法的字符格式这里如果小数不足1位,会以0补足.
                decimalFormat.format(d)//format 返回的是字符串
            }
        } else {
            "0"
        }

        return formatData
    }

    /***
     * 前面以0补足
     * @param givenNum
     * @return
     */
    fun formatFirst0(givenNum: Long): String {
        // 7 becomes "07"; 12 stays "12".
        return if (givenNum < 10) {
            "0$givenNum"
        } else "" + givenNum
    }

    fun getDistance(distance: Double): String {
        // Values under 1 are shown in whole metres, truncated: 0.4567 becomes "456m".
        return if (distance < 1) {
            "${(distance * 1000).toInt()}m"
        } else {
            "${formatDouble2(distance)}km"
        }
    }

    fun getUsedCarMileage(mileage: Int): String {
        // Integer division by 1000 comes first: 123456789 becomes 123456, which is at least 10000
        // and prints "12.35万公里".
        val mileage = mileage / 1000
        return if (mileage / 10000 < 1) {
            "${mileage}公里"
        } else {
            "${formatDouble((mileage / 10000.0))}万公里"
        }
    }

    fun getUsedCarPrice(price: Int): String {
        // 12345600 hundredths is 12.3456 in units of ten thousand, shown as "￥12.35万".
        return "￥" + formatDouble((price.toDouble() / 100 / 10000)) + "万"
    }
}
