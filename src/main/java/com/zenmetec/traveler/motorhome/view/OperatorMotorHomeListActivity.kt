/*
 * Lists the operator's motor homes page by page, fetching each page with the inherited pageNo and
 * pageSize and binding mList rows through the adapter built here. Each row's control button opens
 * OperatorControlActivity with that row's MotorHomeDto under the "mMotorHomeDto" key, which the
 * control screen reads back.
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListActivity

import io.reactivex.rxjava3.core.Observable

import org.jetbrains.anko.startActivity

class OperatorMotorHomeListActivity : BasePageListActivity<MotorHomeDto>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Header>(R.id.header).setTitle("房车列表")
    }

    override fun getObservablePageList(): Observable<PageList<MotorHomeDto>> {
        return MotorHomeApi.getOperatorMotorHomeList(pageNo,pageSize)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return object : BaseAdapter<MotorHomeDto>(mList,R.layout.item_operator_motorhome){

            override fun onBindViewHolder(itemView: View, model: MotorHomeDto, position: Int) {

                // The listener is reset on every bind, so a recycled row's button always opens the
                // model that row currently shows.
                itemView.findViewById<TextView>(R.id.tv_control).setOnClickListener {
                   startActivity<OperatorControlActivity>("mMotorHomeDto" to model)
                }
            }
        }
    }
}
