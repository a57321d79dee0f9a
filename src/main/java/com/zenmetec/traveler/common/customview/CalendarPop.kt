/*
 * Popup for picking a pick-up and return date range on a calendar, plus one half-hourly time
 * between 9:00 and 18:00. The calendar's range listener fills mStartTime and mEndTime, and the
 * wheel fills mHourTime. On confirm, the wheel's time of day is written onto both dates, the pair
 * goes to SureClickListener, and the popup closes. setSelctedDates can preload a range and mark
 * its days; like onSureListener, it returns this for chaining.
 */
package com.zenmetec.traveler.common.customview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.util.DateUtil
import com.contrarywind.interfaces.IPickerViewData
import com.contrarywind.view.WheelView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

/**
 * 日期选择pop
 */

class CalendarPop(context: Context) : PopupWindow(context) {
    private var mContext: Context = context
    /**
     * 0 means no start picked, and the confirm button refuses to continue in that case.
     */
    private var mStartTime: Long = 0 //开始时间
    /**
     * 0 means no end picked. Picking a new start resets it to 0.
     */
    private var mEndTime: Long = 0 //结束时间
    var itemData:Any?=null
    private var sureListener: SureClickListener? = null
    /**
     * Epoch milliseconds of the chosen wheel item. Only its hour, minute, second and millisecond
     * are used on confirm.
     */
    internal var mHourTime: Long = 0

    fun onSureListener(sureListener: SureClickListener): CalendarPop{
        this.sureListener = sureListener
        return this
    }

    /**
     * Stores both times so confirm works without picking again. It marks each covered day on the
     * calendar with the "假" scheme in orange but does not select the range. Call it after
     * construction, because it needs the layout inflated in init.
     */
    fun setSelctedDates(startTime: Long, endTime: Long): CalendarPop {
        mStartTime = startTime
        mEndTime = endTime

        val startDate = java.util.Calendar.getInstance()
        startDate.timeInMillis = mStartTime

        val endDate = java.util.Calendar.getInstance()
        endDate.timeInMillis = mEndTime

        val map = HashMap<String, Calendar>()
        val days = ArrayList<java.util.Calendar>()
        // The start day is always included, even when the end is not after the start.
        days.add(startDate.clone() as java.util.Calendar)

        // Steps keep start's time of day, to which the end is set, so every day from the start's
        // to the end's is marked once: 1st 10:00 to 3rd 09:00, or to 3rd 15:00, marks the 1st, 2nd
        // and 3rd. An end earlier than start marks only the start day.
        endDate.set(java.util.Calendar.HOUR_OF_DAY, startDate.get(java.util.Calendar.HOUR_OF_DAY))
        endDate.set(java.util.Calendar.MINUTE, startDate.get(java.util.Calendar.MINUTE))
        endDate.set(java.util.Calendar.SECOND, startDate.get(java.util.Calendar.SECOND))
        endDate.set(java.util.Calendar.MILLISECOND, startDate.get(java.util.Calendar.MILLISECOND))
        while (endDate.timeInMillis > startDate.timeInMillis) {
            startDate.add(java.util.Calendar.DAY_OF_MONTH, 1)
            days.add(startDate.clone() as java.util.Calendar)
        }

        // Days whose Calendar.toString() matches overwrite one another in the map.
        for (c in days) {
            var calendar = Calendar()
            calendar.year = c.get(java.util.Calendar.YEAR)
            //java.util.Calendar的月份从0开始
            calendar.month = c.get(java.util.Calendar.MONTH) + 1
            calendar.day = c.get(java.util.Calendar.DATE)
            calendar.scheme = "假"
            calendar.schemeColor = mContext.resources.getColor(R.color.orange_fa6400)
            val key = calendar.toString()
            map[key] = calendar
        }

        val contentView = getContentView()
        var mCalendarView = contentView.findViewById<CalendarView>(R.id.calendar_view)
        mCalendarView.setSchemeDate(map)

        return this
    }

    fun show(v: View?) {
        showAsDropDown(v)
    }

    fun show(v: View, gravity: Int) {
        showAtLocation(v, gravity, 0, 0)
    }

    /**
     * Runs after the property initializers above, so mContext is already set when the listeners
     * use it.
     */
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_calendar_pop, null)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))

        val contentView = getContentView()
        val tvYearMonth = contentView.findViewById<TextView>(R.id.tv_year_month)
        val calendarView = contentView.findViewById<CalendarView>(R.id.calendar_view)
        tvYearMonth.text = calendarView.curYear.toString() + "年" + calendarView.curMonth + "月"

        // Allows dates from tomorrow through the same day next year. For example, opened on June
        // 10, June 11 is the first day that can be picked.
        calendarView.setRange(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay() + 1,
                calendarView.getCurYear() + 1, calendarView.getCurMonth(), calendarView.getCurDay())

        //日期范围选择的监听器
        calendarView.setOnCalendarRangeSelectListener(object: CalendarView.OnCalendarRangeSelectListener {
            // Left empty; out-of-range picks are reported by onSelectOutOfRange.
            override fun onCalendarSelectOutOfRange(calendar: Calendar?) {

            }

            override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {
                // The toast names the rejected date and whether it fell before the minimum or
                // after the maximum.
                val tip = calendar.toString()+if (isOutOfMinRange) "小于最小选择范围" else "超过最大选择范围"
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show()
            }

            //日期范围选择的监听器
            override fun onCalendarRangeSelect(calendar: Calendar, isEnd: Boolean) {
                // The first pick of a range arrives as the start and the second as the end; each
                // overwrites the stored value. A new start clears the end, which must be picked
                // again.
                if (isEnd) {
                    this@CalendarPop.mEndTime = calendar.timeInMillis
                    Log.e("结束日期", DateUtil.toYearOfDay(mEndTime))
                } else {
                    this@CalendarPop.mStartTime = calendar.timeInMillis
                    this@CalendarPop.mEndTime = 0L
                    Log.e("开始日期", DateUtil.toYearOfDay(mStartTime))
                }
            }
        })

        //滑动月份的监听器
        calendarView.setOnMonthChangeListener { year, month -> contentView.findViewById<TextView>(R.id.tv_year_month).text = year.toString() + "年" + month + "月" }

        val cal = java.util.Calendar.getInstance()
        //设置初始化时间为明天早上9:00
        cal.set(java.util.Calendar.DATE, cal.get(java.util.Calendar.DATE) + 1)
        cal.set(java.util.Calendar.HOUR_OF_DAY, 9)
        cal.set(java.util.Calendar.MINUTE, 0)
        cal.set(java.util.Calendar.SECOND, 0)
        cal.set(java.util.Calendar.MILLISECOND, 0)
        val mData = ArrayList<HourDto>()

        //每半个小时一个间隔点，共19个点，正好是9:00-18:00
        for (i in 0..18) {
            // i * 30 * 60 * 1000 is computed as an Int; the largest step, 18 × 1,800,000 =
            // 32,400,000, fits. For example, i = 3 adds 5,400,000 ms, giving 10:30, and i = 18
            // gives 18:00.
            val hourLong = cal.timeInMillis + i * 30 * 60 * 1000
            val hourString = DateUtil.toDayOfMinute(hourLong)
            val hourDto = HourDto(
                    hourString,
                    hourLong
            )
            mData.add(hourDto)
        }

        // Without scrolling the wheel, the time defaults to 9:00.
        mHourTime = mData[0].hourLong
        val wheelView = contentView.findViewById<WheelView>(R.id.wheel_view)
        wheelView.setCyclic(false)
        val arrayWheelAdapter = ArrayWheelAdapter(mData)
        wheelView.adapter = arrayWheelAdapter
        // The index points into mData, which matches the adapter's order.
        wheelView.setOnItemSelectedListener { index -> mHourTime = mData[index].hourLong }

        contentView.findViewById<View>(R.id.view_dismiss).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            if (this@CalendarPop.mStartTime == 0L) {
                Toast.makeText(mContext, "请选择取车时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (this@CalendarPop.mEndTime == 0L) {
                Toast.makeText(mContext, "请选择还车时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            //用所选时刻的时分秒替换开始和结束日期的时间部分
            val hourCal= java.util.Calendar.getInstance()
            // The wheel values have zero seconds and milliseconds, so both dates end on exact
            // half-hour marks. For example, a start of June 11 with 10:30 chosen becomes June 11
            // 10:30.
            hourCal.timeInMillis = mHourTime
            val startCal= java.util.Calendar.getInstance()
            startCal.timeInMillis=this@CalendarPop.mStartTime
            startCal.set(java.util.Calendar.HOUR_OF_DAY, hourCal.get(java.util.Calendar.HOUR_OF_DAY))
            startCal.set(java.util.Calendar.MINUTE, hourCal.get(java.util.Calendar.MINUTE))
            startCal.set(java.util.Calendar.SECOND, hourCal.get(java.util.Calendar.SECOND))
            startCal.set(java.util.Calendar.MILLISECOND, hourCal.get(java.util.Calendar.MILLISECOND))
            this@CalendarPop.mStartTime = startCal.timeInMillis

            val endCal= java.util.Calendar.getInstance()
            endCal.timeInMillis=this@CalendarPop.mEndTime
            endCal.set(java.util.Calendar.HOUR_OF_DAY, hourCal.get(java.util.Calendar.HOUR_OF_DAY))
            endCal.set(java.util.Calendar.MINUTE, hourCal.get(java.util.Calendar.MINUTE))
            endCal.set(java.util.Calendar.SECOND, hourCal.get(java.util.Calendar.SECOND))
            endCal.set(java.util.Calendar.MILLISECOND, hourCal.get(java.util.Calendar.MILLISECOND))
            this@CalendarPop.mEndTime = endCal.timeInMillis
            // The combined times stay in mStartTime and mEndTime after this. The popup is
            // dismissed even when no listener is set.
            sureListener?.onSureClick(this@CalendarPop.mStartTime, this@CalendarPop.mEndTime)
            dismiss()
        }
    }

    /**
     * 滚轮选择器item
     */
    data class HourDto(var hourString: String = "", var hourLong: Long = 0) : IPickerViewData {
        override fun getPickerViewText(): String {
            return hourString
        }
    }

    /**
     * Receives the start and end in epoch milliseconds, both set to the same time of day.
     */
    interface SureClickListener {
        fun onSureClick(startTime:Long,endTime:Long)
    }
}
