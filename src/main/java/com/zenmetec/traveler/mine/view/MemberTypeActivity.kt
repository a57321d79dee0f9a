/*
 * Lists every MemberEnum constant, lets the user pick one and passes it to MemberRechargeActivity.
 * The selection is held in two places. Each constant's isChecked flag drives its row background,
 * and mMemberType is what tv_ok sends. A row click clears every flag, checks the clicked constant,
 * redraws the list, relabels tv_ok and records the choice. SENIOR is the default and the only row
 * showing iv_recommend.
 */
package com.zenmetec.traveler.mine.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.myenum.MemberEnum
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.jalrivio.mvvmframex.base.view.BaseActivity
import org.jetbrains.anko.startActivity

class MemberTypeActivity : BaseActivity() {

    /**
     * The item click listener refers to this field, which is assigned before any click can arrive.
     */
    private lateinit var mTypeAdapter: BaseAdapter<MemberEnum>

    override fun getLayout(): Int {
        return R.layout.activity_member_type
    }

    private var mMemberType: MemberEnum = MemberEnum.SENIOR
    /**
     * Holds the same enum instances the adapter binds, so flag changes made in onItemClick show on
     * the next bind.
     */
    private var mTypes: List<MemberEnum> = emptyList()
    override fun init() {
        registerCloseEvent()
        // Enum constants are single shared instances, so a check left by an earlier screen is
        // cleared here: each screen opens on mMemberType, the type tv_ok sends.
        mTypes = MemberEnum.values().toList()
        mTypes.forEach { it.isChecked = it == mMemberType }

        val rv_type = findViewById<RecyclerView>(R.id.rv_type)
        rv_type.layoutManager = LinearLayoutManager(mContext)

        mTypeAdapter = object : BaseAdapter<MemberEnum>(mTypes, R.layout.item_member_type) {
            override fun onBindViewHolder(itemView: View, model: MemberEnum, position: Int) {
                itemView.findViewById<TextView>(R.id.tv_type).text=model.text
                itemView.findViewById<TextView>(R.id.tv_note).text=model.note
                itemView.findViewById<ImageView>(R.id.iv_recommend).visibility= if(MemberEnum.SENIOR==model) View.VISIBLE else View.GONE
                // Only a checked row gets the bordered primary background; every other row gets
                // the plain white one.
                itemView.background=mContext.resources.getDrawable(if(model.isChecked)R.drawable.all_line_primary_bg_blue_f5f9fe_5radius else R.drawable.bg_white_5radius)
            }
        }.setOnItemClickListener(object : OnItemClickListener<MemberEnum> {
            override fun onItemClick(view: View, position: Int, model: MemberEnum) {
                // Clearing every flag first keeps exactly one constant checked.
                for(item in mTypes){
                    item.isChecked = false
                }
                model.isChecked = true
                // A full refresh redraws both the previously checked row and the newly checked
                // one.
                mTypeAdapter.notifyDataSetChanged()
                // The label follows the same SENIOR test that MemberRechargeActivity uses to
                // choose RECHARGE or PAY_DEPOSIT.
                findViewById<TextView>(R.id.tv_ok).text = if(MemberEnum.SENIOR == model)"开通会员" else "缴纳押金"
                mMemberType = model
            }
        })
        findViewById<RecyclerView>(R.id.rv_type).adapter = mTypeAdapter

        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Enum constants are Serializable, which lets MemberRechargeActivity read this value
            // back with getSerializableExtra.
            startActivity<MemberRechargeActivity>("mMemberType" to mMemberType)
        }
    }
}
