/*
 * Lists a used car's detail parameters in grouped sections. init takes the PublishCarQo passed in
 * the publishCarQo extra, or keeps an empty one, shows its title and type, and hands detailParams
 * to setDetailParams. That string is parsed as a JSON array of objects whose keys are section
 * titles and whose values are arrays of label-to-text rows. Each section becomes one group of list
 * items, with the label on the left and the text filling the rest of the row.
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

/**
 * 二手车参数列表页
 */
class UsedCarDetailParamsActivity : BaseActivity() {

    /**
     * Replaced in init when the intent carries the extra; otherwise its defaults are shown.
     */
    private var mPublishCarQo = PublishCarQo()

    override fun getLayout(): Int {
        return R.layout.activity_usedcar_detail_params
    }

    /**
     * Working copy of the params JSON, rewritten in setDetailParams before parsing.
     */
    private var mDetailParams: String = ""
    override fun init() {
        intent?.let {
            val serializable = intent?.getSerializableExtra("publishCarQo")
            serializable?.let {
                mPublishCarQo = serializable as PublishCarQo
            }
        }
        findViewById<TextView>(R.id.tv_car_title).text = mPublishCarQo.title
        findViewById<TextView>(R.id.tv_car_type).text = mPublishCarQo.type
        mDetailParams = mPublishCarQo.detailParams
        setDetailParams()
    }

    private fun setDetailParams() {
        if (TextUtils.isEmpty(mDetailParams)) {//参数数据有可能为空
            return
        }
        // Clears any earlier sections so that running this again does not duplicate them.
        findViewById<QMUIGroupListView>(R.id.group_list_view).removeAllViews()

        // Turns JSON nulls into the string null so the String cast below does not fail; a row
        // whose value is null ends up with the text null, which is then shown blank.
        mDetailParams = mDetailParams.replace(":null",":\"null\"")
        val jsonArray = JSONObject.parseArray(mDetailParams)
        jsonArray?.forEachIndexed { index, _ ->
            val jsonObject = jsonArray.getJSONObject(index)
            // Each key of an array element is a section title, and one element may hold several
            // sections.
            for (sectionTitle in jsonObject.keys) {
                val sectionValue: Any? = jsonObject[sectionTitle]

                val section = QMUIGroupListView.newSection(mContext)
                        .setTitle(sectionTitle)
                // The section value is serialized and parsed again to get a typed array of row
                // objects.
                val rowArray = JSONObject.parseArray(JSONObject.toJSONString(sectionValue))
                rowArray.forEachIndexed { index2, _ ->
                    val rowObject = rowArray.getJSONObject(index2)
                    // Removing option from the key set drops that entry from the row object, so it
                    // produces no list item.
                    if (rowObject.keys.contains("option")) {
                        rowObject.keys.remove("option")
                    }
                    for (label in rowObject.keys) {
                        // Every remaining value must be a string; any other JSON type fails this
                        // cast.
                        val right = rowObject[label] as String
                        val itemView: QMUICommonListItemView = findViewById<QMUIGroupListView>(R.id.group_list_view).createItemView(label)
                        itemView.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
                        val rightView = LayoutInflater.from(mContext).inflate(R.layout.usedcar_optional_params_right_custom, null)
                        // The null placeholder from the rewrite above shows as an empty value.
                        rightView.findViewById<TextView>(R.id.tv_content).text = if (right=="null") "" else right
                        rightView.findViewById<TextView>(R.id.tv_content).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                        // The shared right-hand layout is shown read-only here: the edit field is
                        // hidden, the text view shown and its drawables cleared.
                        rightView.findViewById<View>(R.id.et_content).visibility = View.GONE
                        rightView.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
                        itemView.addAccessoryCustomView(rightView)
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(itemView)
                        // The label is fixed at 250 px. The accessory starts at the label's end
                        // and, with 0 width and 100 percent, stretches to the parent end.
                        constraintSet.constrainWidth(R.id.group_list_item_textView, 250)
                        constraintSet.constrainWidth(R.id.group_list_item_accessoryView, 0)
                        // below is important, let right view fill remain space
                        constraintSet.constrainPercentWidth(R.id.group_list_item_accessoryView, 1.0f)
                        constraintSet.connect(R.id.group_list_item_textView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                        constraintSet.connect(R.id.group_list_item_accessoryView, ConstraintSet.START, R.id.group_list_item_textView, ConstraintSet.END, 0)
                        constraintSet.connect(R.id.group_list_item_accessoryView, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                        constraintSet.applyTo(itemView)
                        section.addItemView(itemView, null)
                    }
                }
                // The section is attached only after all its rows have been added.
                section.addTo(findViewById<QMUIGroupListView>(R.id.group_list_view))
            }
        }
    }
}
