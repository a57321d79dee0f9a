/*
 * Shows motorhomes that match a keyword search near a given location, as one section of search
 * results. newInstance packs the keywords and LatLng into the arguments. Each load sends the
 * search and fills the list with its content. It then posts the shared SearchResultEventSingleton
 * so other screens learn whether the list is empty. The "全部" link posts IndexEvent(1).
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.event.IndexEvent
import com.zenmetec.traveler.common.event.SearchResultEventSingleton
import com.zenmetec.traveler.common.view.MyBaseListFragment
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.adpter.MotorHomeAdapter
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class SearchMHListFragment : MyBaseListFragment<MotorHomeDto>() {

    companion object {
        fun newInstance(keywords: String, latLng: LatLng): SearchMHListFragment {
            val fragment = SearchMHListFragment()
            val bundle = Bundle()
            bundle.putString("keywords", keywords)
            bundle.putParcelable("latLng", latLng)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mKeywords = ""
    private var mLatLng = LatLng()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read before super.onViewCreated so the fields are set before the base list
        // setup runs. Missing values fall back to empty keywords and a default LatLng().
        mKeywords = arguments?.getString("keywords") ?: ""
        arguments?.getParcelable<LatLng>("latLng")?.let {
            mLatLng = it
        }
        super.onViewCreated(view, savedInstanceState)

        // Each setForegroundColor colours the text appended just before it. The keywords show in
        // primary and "-房车" in black_1f.
        val spannableStringSB = RxTextTool.getBuilder("")
            .append(mKeywords)
            .setForegroundColor(
                mContext.resources.getColor(R.color.primary)
            )
            .append("-房车")
            .setForegroundColor(
                mContext.resources.getColor(R.color.black_1f)
            )
        spannableStringSB.into(view.findViewById<TextView>(R.id.tv_item))

        view.findViewById<TextView>(R.id.tv_more).text = "全部"
        view.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            LiveEventBus.get(IndexEvent::class.java).post(IndexEvent(1))
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The adapter is given mList itself, the same list that is checked for emptiness after
        // each load. Both time arguments are 0L.
        return MotorHomeAdapter(mList, 0L, 0L)
    }

    override fun request() {
        // The API takes longitude before latitude.
        MotorHomeApi.search(mKeywords, mLatLng.longitude, mLatLng.latitude)
            .to(RxLife.toMain(this))
            .subscribe({
                updateUI2(it.motorhomeInfoDtoQueryResult.content)
                //通知是否有房车
                SearchResultEventSingleton.getInstance().isMotorhomeIsEmpty = mList.isEmpty()
                LiveEventBus.get(SearchResultEventSingleton::class.java)
                    .post(SearchResultEventSingleton.getInstance())
            }, { t ->
                if (!ErrorInfo(t).errorMsg.isNullOrBlank() && !TextUtils.equals(
                        ErrorInfo(t).errorMsg,
                        "SUCCESS"
                    )
                ) {
                    // A toast shows only when the error message is non-blank and not "SUCCESS".
                    // Any other failure is dropped silently.
                    Toast.makeText(
                        mContext, ErrorInfo(t).errorMsg, Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }
}
