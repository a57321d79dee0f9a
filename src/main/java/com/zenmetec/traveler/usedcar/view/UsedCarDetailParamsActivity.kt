package com.zenmetec.traveler.usedcar.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet

import com.alibaba.fastjson.JSONObject
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jalrivio.mvvmframex.base.customview.ClearEditText
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

/**
 * 二手车参数列表页
 */
class UsedCarDetailParamsActivity : BaseActivity() {

    /**
     * Keeps an empty PublishCarQo when the intent has no extra, so the fields read below are never
     * from a missing object.
     */
    private var mPublishCarQo = PublishCarQo()

    override fun getLayout(): Int {
        return R.layout.activity_usedcar_detail_params
    }

    private var mDetailParams: String = ""
    override fun init() {
        intent?.let {
            val serializable = intent?.getSerializableExtra("publishCarQo")
            serializable?.let {
                // Key must match the one used by UsedCarDetailActivity when it starts this screen.
                mPublishCarQo = serializable as PublishCarQo
            }
        }
        findViewById<TextView>(R.id.tv_car_title).text = mPublishCarQo.title
        findViewById<TextView>(R.id.tv_car_type).text = mPublishCarQo.type
        mDetailParams = mPublishCarQo.detailParams
        setDetailParams()
    }

    private fun setDetailParams() {
        // With no params the list is left as laid out.
        if (TextUtils.isEmpty(mDetailParams)) {//参数数据有可能为空
            return
        }
        // Cleared first so building again does not stack duplicate sections.
        findViewById<QMUIGroupListView>(R.id.group_list_view).removeAllViews()

        // JSON nulls become the string "null" so the String cast below succeeds; such values are
        // shown as empty text.
        mDetailParams = mDetailParams.replace(":null",":\"null\"")
        val jsonArray = JSONObject.parseArray(mDetailParams)
        // Expected shape: an array of objects whose keys are section titles, each holding an array
        // of objects whose pairs are rows. [{"A":[{"B":"1"}]}] gives section A with row B showing
        // 1.
        jsonArray?.forEachIndexed { index, _ ->
            val jsonObject = jsonArray.getJSONObject(index)
            for (str in jsonObject.keys) {
                val ss: Any? = jsonObject[str]

                val section = QMUIGroupListView.newSection(mContext)
                        .setTitle(str)
                val jsonArray2 = JSONObject.parseArray(JSONObject.toJSONString(ss))
                jsonArray2.forEachIndexed { index2, _ ->
                    val jsonObject2 = jsonArray2.getJSONObject(index2)
                    // The "option" entry is not shown as a row.
                    if (jsonObject2.keys.contains("option")) {
                        jsonObject2.keys.remove("option")
                    }
                    for (str1 in jsonObject2.keys) {
                        // Every remaining value must be a string, or this cast throws.
                        val right = jsonObject2[str1] as String
                        val itemView: QMUICommonListItemView = findViewById<QMUIGroupListView>(R.id.group_list_view).createItemView(str1)
                        itemView.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
                        val editText = LayoutInflater.from(mContext).inflate(R.layout.usedcar_optional_params_right_custom, null)
                        (editText.findViewById(R.id.tv_content) as TextView).text = if (right=="null") "" else right
                        (editText.findViewById(R.id.tv_content) as TextView).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                        (editText.findViewById(R.id.et_content) as ClearEditText).visibility = View.GONE
                        (editText.findViewById(R.id.tv_content) as TextView).visibility = View.VISIBLE
                        itemView.addAccessoryCustomView(editText)
                        val cardConstraintSet = ConstraintSet()
                        cardConstraintSet.clone(itemView)
                        // The title gets a fixed width of 250; the accessory has width 0 at 100
                        // percent, so it spans from the title's end to the parent's end.
                        cardConstraintSet.constrainWidth(R.id.group_list_item_textView, 250)
                        cardConstraintSet.constrainWidth(R.id.group_list_item_accessoryView, 0)
                        // below is important, let right view fill remain space
                        cardConstraintSet.constrainPercentWidth(R.id.group_list_item_accessoryView, 1.0f)
                        cardConstraintSet.connect(R.id.group_list_item_textView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                        cardConstraintSet.connect(R.id.group_list_item_accessoryView, ConstraintSet.START, R.id.group_list_item_textView, ConstraintSet.END, 0)
                        cardConstraintSet.connect(R.id.group_list_item_accessoryView, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                        cardConstraintSet.applyTo(itemView)
                        section.addItemView(itemView, null)
                    }
                }
                section.addTo(findViewById<QMUIGroupListView>(R.id.group_list_view))
            }
        }
    }
}
