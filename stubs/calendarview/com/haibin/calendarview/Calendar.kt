// Stands in for CalendarView's day (com.haibin.calendarview.Calendar): a date (month from 1) with
// an optional scheme mark; toString() is the key of setSchemeDate's map, e.g. "20240105".
package com.haibin.calendarview

class Calendar {
    var year = 0
    var month = 0
    var day = 0
    var scheme: String? = null
    var schemeColor = 0

    /** The start of the day in local time. */
    val timeInMillis: Long
        get() = java.util.Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.timeInMillis

    override fun toString() = "%04d%02d%02d".format(year, month, day)
}
