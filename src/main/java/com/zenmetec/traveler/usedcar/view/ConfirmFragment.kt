/*
 * Shows a read-only confirmation list for a car listing. newInstance stores the listing as a
 * serializable argument. onViewCreated restores it into mPublishCarQo. init then passes it,
 * together with five fixed section titles, to ConfirmAdapter.
 */
package com.zenmetec.traveler.usedcar.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.adapter.ConfirmAdapter
import com.zenmetec.traveler.usedcar.dto.PublishItemDto
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jalrivio.mvvmframex.base.view.BaseFragment
import kotlinx.android.synthetic.main.layout_single_recyclerview.view.*

class ConfirmFragment : BaseFragment() {

    companion object {
        /**
         * The key "publishCarQo" must match the one read back in onViewCreated, or the fragment
         * falls back to an empty listing.
         */
        fun newInstance(publishCarQo: PublishCarQo): ConfirmFragment {
            val fragment = ConfirmFragment()
            val bundle = Bundle()
            bundle.putSerializable("publishCarQo", publishCarQo)
            fragment.arguments = bundle
            return fragment
        }
    }

    // This empty default stays in use when no argument was supplied or the key is absent.
    private var mPublishCarQo: PublishCarQo = PublishCarQo()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            val publishCarQo = it.getSerializable("publishCarQo")
            if (publishCarQo != null) {
                mPublishCarQo = publishCarQo as PublishCarQo
            }
        }
        // The argument is unpacked before the base call, so mPublishCarQo is already set when
        // base-class setup runs.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayout(): Int {
        return R.layout.layout_single_recyclerview
    }

    override fun init() {

        view!!.rv.layoutManager = LinearLayoutManager(mContext)
        val data = arrayListOf<PublishItemDto>()

        // Titles are added in the order the sections are listed, and the same listing object is
        // shared by every section.
        data.add(PublishItemDto("车辆标题"))
        data.add(PublishItemDto("车辆信息"))
        data.add(PublishItemDto("车辆图片"))
        data.add(PublishItemDto("车主信息"))
        data.add(PublishItemDto("车辆证件"))

        view!!.rv.adapter = ConfirmAdapter(mContext, data, mPublishCarQo)
    }
}
