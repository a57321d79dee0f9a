/*
 * Lets the user choose a city and a pickup and return time, then opens MotorHomeListTabActivity
 * with them as the city, startTime and endTime extras. The city starts from the arguments; tapping
 * it opens SlideBarAddressNavigationActivity, and any string later posted under EKEY_SLIDEBAR_CITY
 * replaces it. initTime sets the default times to tomorrow and the day after at 09:00 and builds
 * one time picker shared by both date labels. The picker's callback edits mStartDate and mEndDate
 * so the pickup stays before the return, then redraws both labels and the duration. The search
 * button reads the fields only when tapped.
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.common.view.SlideBarAddressNavigationActivity
import com.zenmetec.traveler.motorhome.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.tamsiree.rxkit.RxTextTool

import java.util.Calendar

import org.jetbrains.anko.startActivity

class MotorHomeFragment : BaseFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_motorhome
    }

    /**
     * This is mutable state shared by initTime, the picker callback and the search click; both
     * calendars start at the current time and initTime shifts them in place.
     */
    private var mCity: String = ""
    private val mStartDate = Calendar.getInstance()
    private val mEndDate = Calendar.getInstance()

    companion object {
        fun newInstance(city: String): MotorHomeFragment {
            val fragment = MotorHomeFragment()
            val args = Bundle()
            args.putString("city", city)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is set before super.onViewCreated so the city is already in place if the base class
        // calls init from there.
        mCity = arguments?.getString("city") ?: ""
        super.onViewCreated(view, savedInstanceState)
    }

    override fun init() {

        // The observer is bound to this fragment's lifecycle and updates both the field and the
        // label, so the search click sends the latest city.
        LiveEventBus.get("EKEY_SLIDEBAR_CITY", String::class.java)
            .observe(this) { city ->
                mCity = city
                requireView().findViewById<TextView>(R.id.tv_city).text = mCity
            }

        requireView().findViewById<TextView>(R.id.tv_city).text = mCity
        requireView().findViewById<TextView>(R.id.tv_city)
            .setOnClickListener {
                mContext.startActivity<SlideBarAddressNavigationActivity>()
            }

        initTime()

        // The extra keys match those MotorHomeListTabActivity reads; the times are taken from the
        // calendars at tap time, after any picker edits.
        requireView().findViewById<TextView>(R.id.tv_select).setOnClickListener {
            mContext.startActivity<MotorHomeListTabActivity>(
                "city" to mCity,
                "startTime" to mStartDate.timeInMillis,
                "endTime" to mEndDate.timeInMillis
            )
        }
    }

    /**
     * This adds days to the fields' current values, so it must run once per fragment; a second
     * call would push the defaults one and two days further.
     */
    private fun initTime() {
        // 初始化默认开始时间
        mStartDate.set(Calendar.DAY_OF_MONTH, mStartDate.get(Calendar.DAY_OF_MONTH) + 1)
        // The day is set to one past today and the lenient Calendar rolls it over, so on the 31st
        // of a 31-day month the pickup becomes the 1st of the next month. Zeroing the smaller
        // fields makes it exactly 09:00:00.000, and the return is built the same way one day
        // later. The first duration is therefore 86,400,000 ms unless a daylight-saving change
        // falls between them.
        mStartDate.set(Calendar.HOUR_OF_DAY, 9)
        mStartDate.set(Calendar.MINUTE, 0)
        mStartDate.set(Calendar.SECOND, 0)
        mStartDate.set(Calendar.MILLISECOND, 0)
        // This builds a two-line label: the DateUtil.toMonthOfDay text, a line break, then the
        // DateUtil.toDayOfMinute text, with the grey colour and 0.75 size set on the builder. The
        // picker callback redraws it the same way.
        RxTextTool.getBuilder(DateUtil.toMonthOfDay(mStartDate.timeInMillis) + "\n")
            .append(
                DateUtil.toDayOfMinute(mStartDate.timeInMillis)
            )
            .setForegroundColor(mContext.resources.getColor(R.color.gray_7e818a))
            .setProportion(0.75f)
            .into(requireView().findViewById<TextView>(R.id.tv_start_date))

        // 初始化默认结束时间
        mEndDate.set(Calendar.DAY_OF_MONTH, mEndDate.get(Calendar.DAY_OF_MONTH) + 2)
        mEndDate.set(Calendar.HOUR_OF_DAY, 9)
        mEndDate.set(Calendar.MINUTE, 0)
        mEndDate.set(Calendar.SECOND, 0)
        mEndDate.set(Calendar.MILLISECOND, 0)
        RxTextTool.getBuilder(DateUtil.toMonthOfDay(mEndDate.timeInMillis) + "\n")
            .append(
                DateUtil.toDayOfMinute(mEndDate.timeInMillis)
            )
            .setForegroundColor(mContext.resources.getColor(R.color.gray_7e818a))
            .setProportion(0.75f)
            .into(requireView().findViewById<TextView>(R.id.tv_end_date))

        // The duration is the millisecond gap between return and pickup, formatted by
        // DateUtil.getDays.
        requireView().findViewById<TextView>(R.id.tv_duration)
            .text =
            DateUtil.getDays(mEndDate.timeInMillis - mStartDate.timeInMillis)


        // These lower bounds are built from fresh calendars rather than the fields.
        // rangeStartStart equals the default pickup and rangeStartEnd the default return, so they
        // stay fixed however far the user moves the times.
        val rangeStartStart: Calendar = Calendar.getInstance()
        rangeStartStart.set(Calendar.DAY_OF_MONTH, rangeStartStart.get(Calendar.DAY_OF_MONTH) + 1)
        rangeStartStart.set(Calendar.HOUR_OF_DAY, 9)
        rangeStartStart.set(Calendar.MINUTE, 0)
        rangeStartStart.set(Calendar.SECOND, 0)
        rangeStartStart.set(Calendar.MILLISECOND, 0)
        val rangeStartEnd: Calendar = Calendar.getInstance()
        rangeStartEnd.set(Calendar.DAY_OF_MONTH, rangeStartEnd.get(Calendar.DAY_OF_MONTH) + 2)
        rangeStartEnd.set(Calendar.HOUR_OF_DAY, 9)
        rangeStartEnd.set(Calendar.MINUTE, 0)
        rangeStartEnd.set(Calendar.SECOND, 0)
        rangeStartEnd.set(Calendar.MILLISECOND, 0)
        val rangeEndDate: Calendar = Calendar.getInstance()
        // Month 11 is December because months start at zero, so the latest choice is 31 December
        // 18:00 of the earliest return's year: the next year on 30 and 31 December.
        rangeEndDate.set(rangeStartEnd.get(Calendar.YEAR), Calendar.DECEMBER, 31, 18, 0, 0)

        // 初始化时间选择器
        val timePickerBuilder = TimePickerBuilder(mContext, OnTimeSelectListener { date, view ->

            if (view == requireView().findViewById<TextView>(R.id.tv_start_date)) {
                // Choosing a pickup at or after the return moves the return to pickup +
                // 24*60*60*1000 = 86,400,000 ms, which fits in Int. Otherwise the return keeps its
                // date and takes the pickup's time of day, unless that is the pickup's day: then it
                // too moves to pickup + one day.
                mStartDate.time = date
                // view is the label passed to show() in the click listeners below, which tells
                // which time was picked. Example, with days as numbers: pickup day 3 09:00, return
                // day 4 09:00. Picking pickup day 5 14:00 is at or after the return, so the return
                // becomes day 6 14:00.
                if (date.time >= mEndDate.timeInMillis) {
                    mEndDate.timeInMillis = mStartDate.timeInMillis + 24 * 60 * 60 * 1000
                } else {
                    // Example: with the return on day 6 09:00, picking pickup day 3 14:30 gives
                    // return day 6 14:30. Picking pickup day 6 08:00 gives return day 6 08:00,
                    // which is not after the pickup, so the check that follows moves it to day 7
                    // 08:00.
                    mEndDate.set(Calendar.HOUR_OF_DAY, mStartDate.get(Calendar.HOUR_OF_DAY))
                    mEndDate.set(Calendar.MINUTE, mStartDate.get(Calendar.MINUTE))
                    mEndDate.set(Calendar.SECOND, mStartDate.get(Calendar.SECOND))
                    mEndDate.set(Calendar.MILLISECOND, mStartDate.get(Calendar.MILLISECOND))
                    if (mEndDate.timeInMillis <= mStartDate.timeInMillis) mEndDate.timeInMillis = mStartDate.timeInMillis + 24 * 60 * 60 * 1000
                }
            }

            if (view == requireView().findViewById<TextView>(R.id.tv_end_date)) {
                // This mirrors the pickup case. Choosing a return at or before the pickup moves
                // the pickup to one day earlier. Otherwise the pickup keeps its date and takes the
                // return's time of day, unless that is the return's day: then it too moves to one
                // day earlier.
                mEndDate.time = date
                // Example: pickup day 5 14:00; picking return day 4 is at or before it, so the
                // pickup becomes exactly one day before the chosen return.
                if (date.time <= mStartDate.timeInMillis) {
                    mStartDate.timeInMillis = mEndDate.timeInMillis - 24 * 60 * 60 * 1000
                } else {
                    mStartDate.set(Calendar.HOUR_OF_DAY, mEndDate.get(Calendar.HOUR_OF_DAY))
                    mStartDate.set(Calendar.MINUTE, mEndDate.get(Calendar.MINUTE))
                    mStartDate.set(Calendar.SECOND, mEndDate.get(Calendar.SECOND))
                    mStartDate.set(Calendar.MILLISECOND, mEndDate.get(Calendar.MILLISECOND))
                    if (mStartDate.timeInMillis >= mEndDate.timeInMillis) mStartDate.timeInMillis = mEndDate.timeInMillis - 24 * 60 * 60 * 1000
                }
            }
            Log.e(
                "取还车时间",
                "还车时间>>" + DateUtil.toYearOfSecond(mEndDate.timeInMillis) + "||||取车时间" + DateUtil.toYearOfSecond(
                    mStartDate.timeInMillis
                )
            )

            // Both labels and the duration are redrawn because either branch above may have moved
            // the other time.
            RxTextTool.getBuilder(DateUtil.toMonthOfDay(mStartDate.timeInMillis) + "\n")
                .append(
                    DateUtil.toDayOfMinute(mStartDate.timeInMillis)
                )
                .setForegroundColor(mContext.resources.getColor(R.color.gray_7e818a))
                .setProportion(0.75f)
                .into(requireView().findViewById<TextView>(R.id.tv_start_date))
            RxTextTool.getBuilder(DateUtil.toMonthOfDay(mEndDate.timeInMillis) + "\n")
                .append(
                    DateUtil.toDayOfMinute(mEndDate.timeInMillis)
                )
                .setForegroundColor(mContext.resources.getColor(R.color.gray_7e818a))
                .setProportion(0.75f)
                .into(requireView().findViewById<TextView>(R.id.tv_end_date))

            requireView().findViewById<TextView>(R.id.tv_duration)
                .text =
                DateUtil.getDays(mEndDate.timeInMillis - mStartDate.timeInMillis)
        })
            .setRangDate(rangeStartEnd, rangeEndDate) // 设置还车时间可选范围：默认还车时间起至当年年底


        // The one builder is reused by both labels, so each click resets its date, range and
        // columns before build. The pickup shows year to minute and may start at rangeStartStart.
        requireView().findViewById<TextView>(R.id.tv_start_date).setOnClickListener {
            timePickerBuilder.setDate(mStartDate)
            timePickerBuilder.setRangDate(rangeStartStart, rangeEndDate) // 更新可选时间范围
            timePickerBuilder.setType(
                booleanArrayOf(
                    true,
                    true,
                    true,
                    true,
                    true,
                    false
                )
            ) // 设置时间显示（年月日时分...）
                .build()
                .show(requireView().findViewById<TextView>(R.id.tv_start_date))
        }

        // The return shows year, month and day only and may start no earlier than rangeStartEnd;
        // both pickers end at rangeEndDate.
        requireView().findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
            timePickerBuilder.setDate(mEndDate)
            timePickerBuilder.setRangDate(rangeStartEnd, rangeEndDate) // 更新可选时间范围
            timePickerBuilder.setType(
                booleanArrayOf(
                    true,
                    true,
                    true,
                    false,
                    false,
                    false
                )
            ) // 设置时间显示（年月日...）
                .build()
                .show(requireView().findViewById<TextView>(R.id.tv_end_date))
        }
    }


}
