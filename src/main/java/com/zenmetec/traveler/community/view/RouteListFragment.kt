/*
 * Shows the signed-in user's planned routes as a paged list. Each row shows the creation time, the
 * destinations joined by dashes and a delete icon, and tapping a row opens route planning. The
 * base class pages through getObservablePageList using pageNo and pageSize. Setting pageNo to 1
 * and calling request reloads from the first page, which happens after a successful delete and
 * when a true refresh event arrives. A row's delete icon stores that row's model in the shared
 * dialog's itemData, and requestDeleteRoute later reads it from there.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.RouteDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.jalrivio.mvvmframex.base.view.BasePageListFragment
import com.rxjava.rxlife.RxLife

import ezy.ui.layout.LoadingLayout

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

import org.jetbrains.anko.startActivity

class RouteListFragment : BasePageListFragment<RouteDto>() {
    /**
     * Reused buffer, cleared before each delete so the request carries only the one id taken from
     * the dialog.
     */
    private val deleteIds = mutableListOf<Long>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer follows the view lifecycle, so events are handled only while the view
        // exists; a false payload is ignored.
        LiveEventBus
            .get("EKEY_REFRESH_ROUTELIST", Boolean::class.java)
            .observe(viewLifecycleOwner, Observer {
                if (it) {
                    pageNo = 1
                    request()
                }
            })

        // Built here because deleteDialog is lateinit. Rows read it when their delete icon is
        // tapped, so it must exist before any row is clicked.
        deleteDialog = SureCancelDialog(mContext)
            .title("确认删除路线？")
            .onSureListener(View.OnClickListener {
                requestDeleteRoute()
            })
    }

    private fun requestDeleteRoute() {
        deleteIds.clear()
        // itemData was set by the row's delete click just before the dialog was shown, and is
        // expected to be a RouteDto.
        deleteIds.add((deleteDialog.itemData as RouteDto).id)
        // mContext is cast to BaseActivity to bind the subscription to the hosting activity, so
        // the fragment must be hosted by one.
        CommunityApi.deleteRoute(
            deleteIds
        ).to(RxLife.toMain<Boolean>(mContext as BaseActivity))
            .subscribe(
                Consumer {
                    Toast.makeText(mContext, "已删除路线", Toast.LENGTH_SHORT).show()
                    pageNo = 1
                    request()
                },
                Consumer {
                    // A toast is shown only when the error message is non-blank and differs from
                    // "SUCCESS"; otherwise the failure passes silently.
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            )
    }

    override fun getAdapter(): RecyclerView.Adapter<*> =object : BaseAdapter<RouteDto>(mList, R.layout.item_route) {
        override fun onBindViewHolder(itemView: View, model: RouteDto, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_date).text = DateUtil.toYearOfMinute(model.createAt)
            // The label is reset on every bind because the destinations are appended to it, and a
            // recycled view would otherwise keep text from another row.
            itemView.findViewById<TextView>(R.id.tv_route).text = "规划目标点："
            // Example: for locations A, B and C, the loop appends "A—", "B—" and then "C", giving
            // the label followed by A—B—C. An empty list leaves only the label.
            for ((i, routePlanDestinationsDto) in model.routePlanDestinationsDtos.withIndex()) {
                itemView.findViewById<TextView>(R.id.tv_route).append(
                    if (i == model.routePlanDestinationsDtos.size - 1)
                        routePlanDestinationsDto.location
                    else
                        "${routePlanDestinationsDto.location}—"
                )
            }
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The model is stored before the dialog is shown, because the sure listener
                    // deletes whatever itemData holds. The isShowing check stops a second tap from
                    // showing it again.
                    deleteDialog.itemData = model
                    if (!deleteDialog.isShowing)
                        deleteDialog.show()
                }
            })
        }
    }.setOnItemClickListener(object : OnItemClickListener<RouteDto> {
        override fun onItemClick(view: View?, position: Int, model: RouteDto) {
            // If location access was refused, the locate dialog is shown instead and the planning
            // screen is not opened.
            if (InfoManager.isRefuseLocate()) {
                context?.let {
                    DialogManager.getLocateDialog(it)
                        .show()
                }
                return
            }
            // The route is passed to PlanRouteActivity under the key "routeDto".
            mContext.startActivity<PlanRouteActivity>("routeDto" to model)
        }
    })

    override fun getObservablePageList(): Observable<PageList<RouteDto>> {
        return CommunityApi.getRoutes(
            pageNo,
            pageSize
        )
    }

    override fun hasHeader(): Boolean {
        // Sets the empty-state text as a side effect whenever the base class asks hasHeader. This
        // is skipped while the fragment has no view.
        view?.let { it.findViewById<LoadingLayout>(R.id.loading_layout).setEmptyText("您还没有规划路线") }
        return super.hasHeader()
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws.
     */
    private lateinit var deleteDialog:SureCancelDialog
}
