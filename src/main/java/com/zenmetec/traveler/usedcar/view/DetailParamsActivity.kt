/*
 * Shows a read-only view of a published car's detailed parameters. init takes a PublishCarQo from
 * the "publishCarQo" serializable extra, or uses a blank one, then shows its title and type. It
 * hands the detailParams JSON string to setDetailParams, which rebuilds the QMUI group list. That
 * list gets one section per key of each top-level array element, and one row per label in that
 * key's row objects, with the value shown in a custom right-hand view.
 */
package com.zenmetec.traveler.usedcar.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet

import com.alibaba.fastjson.JSONObject
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

class DetailParamsActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_detail_params
    }

    private var mPublishCarQo: PublishCarQo = PublishCarQo()
    private var mDetailParams: String = ""
    override fun init() {
        intent?.getSerializableExtra("publishCarQo")?.let {
            mPublishCarQo = it as PublishCarQo
        }
        findViewById<TextView>(R.id.tv_car_title).text = mPublishCarQo.title
        findViewById<TextView>(R.id.tv_car_type).text = mPublishCarQo.type

        // The string is copied into a field because setDetailParams rewrites it before parsing.
        mDetailParams = mPublishCarQo.detailParams
        setDetailParams()
    }
    // 设置详细参数
    private fun setDetailParams() {
        // An empty string draws nothing and leaves the current list untouched.
        if (TextUtils.isEmpty(mDetailParams)) return
        // 清除上一次的item
        findViewById<QMUIGroupListView>(R.id.group_list_view).removeAllViews()
        // 设置详细参数，展示在详情中
        mDetailParams = mDetailParams.replace(":null", ":\"null\"")
        // The expected shape is an array of objects whose values are arrays of objects. For
        // example, [{"Engine":[{"Power":"100kW"}]}] gives a section titled Engine with one row,
        // Power, showing 100kW.
        val array = JSONObject.parseArray(mDetailParams)//多一层
        array?.forEachIndexed { index, _ ->
            val childItem = array.getJSONObject(index)
            childItem.keys.forEach {
                val value = childItem[it]
                val section = QMUIGroupListView.newSection(mContext).setTitle(it)
                // The value is serialized again and parsed as an array, so each section value must
                // be a JSON array of objects.
                val rowArray = JSONObject.parseArray(JSONObject.toJSONString(value))
                rowArray.forEachIndexed { index2, _ ->
                    val rowObject = rowArray.getJSONObject(index2)
                    val keys = rowObject.keys//获取每个属性名

                    // The "option" entry is never shown as a row.
                    if(keys.contains("option")){
                        keys.remove("option")
                    }
                    keys.forEachIndexed { _, label ->
                        val content = rowObject[label] as String
                        val item: QMUICommonListItemView = findViewById<QMUIGroupListView>(R.id.group_list_view).createItemView(label)
                        item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
                        val rightView =
                            LayoutInflater.from(mContext).inflate(R.layout.optional_params_right_custom, null)
                        rightView.findViewById<TextView>(R.id.tv_content).text = if(content == "null") "" else content

                        // Uses the shared right-hand layout in read-only form, with no drawables,
                        // the edit field hidden and the text view shown.
                        rightView.findViewById<TextView>(R.id.tv_content).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        rightView.findViewById<View>(R.id.et_content).visibility = View.GONE
                        rightView.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
                        item.addAccessoryCustomView(rightView)
                        // Re-constrains the item so the label is 250 px wide and pinned to the
                        // start, while the accessory view stretches from the label's end to the
                        // parent's end.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(item)
                        constraintSet.constrainWidth(R.id.group_list_item_textView, 250)
                        constraintSet.constrainWidth(R.id.group_list_item_accessoryView, 0)
                        constraintSet.constrainPercentWidth(R.id.group_list_item_accessoryView, 1f)
                        constraintSet.connect(R.id.group_list_item_textView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                        constraintSet.connect(               // 重新连接组件的关系
                            R.id.group_list_item_accessoryView,
                            ConstraintSet.START, R.id.group_list_item_textView, ConstraintSet.END, 0
                        )
                        constraintSet.connect(
                            R.id.group_list_item_accessoryView,
                            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0
                        )
                        constraintSet.applyTo(item)

                        section.addItemView(item, null)
                    }
                }
                // Each section is attached only after all of its rows are built.
                section.addTo(findViewById<QMUIGroupListView>(R.id.group_list_view))
            }
        }
    }

}
