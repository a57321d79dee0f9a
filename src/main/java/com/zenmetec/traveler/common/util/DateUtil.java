/*
 * Turns epoch milliseconds into display strings with fixed SimpleDateFormat patterns, and turns
 * durations into day, hour, minute or second strings with Chinese unit suffixes. Each formatter is
 * built per call and uses the device's default time zone and locale.
 */
package com.zenmetec.traveler.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String toMonthOfDay(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(new Date(millis));
    }

    public static String toDayOfMinute(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(millis));
    }

    public static String toYearOfSecond(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(millis));
    }


    public static String toYearOfMinute2(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        return sdf.format(new Date(millis));
    }

    public static String toYearOfMinute3(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(new Date(millis));
    }


    public static String toYearOfMinute(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(millis));
    }

    public static String toYearOfDay(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(millis));
    }

    public static String toYearOfMonth(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(new Date(millis));
    }

    public static String toYear(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(new Date(millis));
    }

    /**
     * Splits an hour count into days and remaining hours: 50 gives 50/24=2 and 50%24=2, so
     * "2天2小时"; 5 gives 0 days, so just "5小时".
     */
    public static String getDaysHours(int hours) {
        int result = hours / 24;
        return result >= 1 ? String.format(result + "" + "天") + hours % 24 + "" + "小时" : hours + "小时";
    }

  /**
   * Picks the largest whole unit that is at least 1: 90,000,000 ms is over one day (86,400,000),
   * so "1天前"; 7,200,000 ms gives "2小时前"; anything under an hour, including under a minute, falls
   * to minutes ("0分钟前"). A null argument throws on unboxing.
   */
  public static String getDaysHoursMinutes(Long millis){
    if (millis / (1000 * 60 * 60 * 24) > 0) {
      return (millis / (1000 * 60 * 60 * 24)) + "" + "天前";
    } else if (millis / (1000 * 60 * 60) > 0) {
      return (millis / (1000 * 60 * 60)) + "" + "小时前";
    } else {
      return (millis / (1000 * 60)) + "" + "分钟前";
    }
  }

  public static String getDays(Long millis){
    return getDaysCount(millis) + "天";
  }

  /**
   * Truncates toward zero to whole days, then narrows to int.
   */
  public static int getDaysCount(Long millis){
    return (int) (millis / (1000 * 60 * 60 * 24));
  }

    public static String getHours(Long millis) {
        return millis / (1000 * 60 * 60) + "小时";
    }

  /**
   * Yields the total minute count, not the minutes within the hour, left-padded to two digits:
   * 125,000 ms gives "02", while 3,725,000 ms gives "62".
   */
  public static String getMinutes(Long millis){
    String minutes = String.valueOf(millis / (1000 * 60));
    if (minutes.length() <= 1) {
      minutes = "0" + minutes;
    }

    return minutes;
  }

    public static String getSeconds(Long millis) {
      // Takes only the seconds within the current minute: 125,000 % 60,000 = 5,000, and 5,000 /
      // 1000 = 5, which is padded to "05".
      String seconds = String.valueOf((millis % (1000 * 60)) / 1000);
      if (seconds.length() <= 1) {
        seconds = "0" + seconds;
      }

      return seconds;
    }


}
