/*
 * Shows one paged list of motor homes for a city, a pickup and return time and an operator type,
 * all passed in the fragment arguments. newInstance packs the four values into a Bundle, and
 * onViewCreated copies them into fields. The base list fragment's overrides getObservablePageList
 * and getAdapter then read those fields, one to query each page and one to build the adapter over
 * the base class's mList.
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.util.DpUtils
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.adpter.MotorHomeAdapter
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.zenmetec.traveler.motorhome.myenum.OperatorEnum
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListFragment

import ezy.ui.layout.LoadingLayout

import io.reactivex.rxjava3.core.Observable

/**
 * 房车列表分页Fragment，按城市、取还车时间和运营类型查询
 */
class MHPageListFragment : BasePageListFragment<MotorHomeDto>() {

    /**
     * Filter values keep these defaults (empty city, 0 times, type 0) until onViewCreated reads
     * the arguments. They also stay so when an argument is absent.
     */
    private var mCity: String = ""
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    private var mOperatorType = 0

    companion object {
        fun newInstance(
            city: String,
            startTime: Long,
            endTime: Long,
            operatorType: Int
        ): MHPageListFragment {
            val fragment = MHPageListFragment()
            val args = Bundle()
            args.putString("city", city)
            args.putLong("startTime", startTime)
            args.putLong("endTime", endTime)
            args.putInt("operatorType", operatorType)
            fragment.arguments = args
            return fragment
        }

        /** All motor homes of the city (every city when empty), with no dates. */
        fun newInstance(city: String, latLng: LatLng) = newInstance(city, 0, 0, OperatorEnum.ALL.value)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // These are read before super.onViewCreated, so any override below that the base class
        // calls during its own view setup already sees the passed values.
        mCity = arguments?.getString("city") ?: ""
        mStartTime = arguments?.getLong("startTime") ?: 0
        mEndTime = arguments?.getLong("endTime") ?: 0
        mOperatorType = arguments?.getInt("operatorType") ?: 0

        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The cast requires recycler_view's parent to be a FrameLayout; the 10 dp top margin is
        // converted to pixels for the screen density.
        val params = recyclerView.layoutParams as FrameLayout.LayoutParams
        params.topMargin = DpUtils.dp2px(context, 10f)
        recyclerView.layoutParams = params
    }

    /**
     * Query arguments go in the API's order: start, end, city, then the base class's current
     * pageNo and pageSize, then the operator type.
     */
    override fun getObservablePageList(): Observable<PageList<MotorHomeDto>> {
        return MotorHomeApi.getMotorHomeList(
            mStartTime,
            mEndTime,
            mCity,
            pageNo,
            pageSize,
            mOperatorType
        )
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return MotorHomeAdapter(mList, mStartTime, mEndTime)
    }

    /**
     * Besides returning the base answer unchanged, this sets the search-empty layout on
     * loading_layout; when the view is not yet created nothing is set.
     */
    override fun hasHeader(): Boolean {
        view?.let {
            it.findViewById<LoadingLayout>(R.id.loading_layout)
                .setEmpty(R.layout.layout_search_motorhome_empty)
        }
        return super.hasHeader()
    }
}
