/*
 * Displays a motor home's detailed configuration as a grouped list built from JSON text. init
 * takes the MotorHomeDto from the intent extra, keeping an empty default if there is none, then
 * shows its title and hands configContent to setDetailParams. The text must be a JSON array of
 * objects. Each remaining key of each object becomes a section, and that key's value is an array
 * of objects whose key/value pairs become rows. Each value is shown in a custom accessory view
 * laid out with a ConstraintSet.
 */
package com.zenmetec.traveler.motorhome.view

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.fastjson.JSONObject
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import kotlinx.android.synthetic.main.activity_detail_params.*

/**
 * description：详细参数界面
 */
class DetailParamsActivity : BaseActivity() {
    // The default instance lets title and configContent be read even when no extra was passed.
    private var mMotorHomeDto: MotorHomeDto = MotorHomeDto()
    private var mDetailParams = ""

    override fun getLayout(): Int = R.layout.activity_detail_params

    override fun init() {
        intent?.let {
            (it.getSerializableExtra("motorHomeDto") as MotorHomeDto?)?.let { dto ->
                mMotorHomeDto = dto
            }
        }
        tv_car_title.text = mMotorHomeDto.title
        mDetailParams = mMotorHomeDto.configContent
        setDetailParams()
    }

    /**
     * 解析详细参数
     */
    private fun setDetailParams() {
        // With empty text, nothing is cleared or drawn.
        if (TextUtils.isEmpty(mDetailParams)) return
        var keys: MutableSet<String>
        // Clears earlier sections so a repeated call does not duplicate rows.
        group_list_view.removeAllViews()
        //将 null 值替换为字符串 "null"，显示时再转为空
        mDetailParams = mDetailParams.replace(":null", ":\"null\"")
        var jsonObject: JSONObject
        // The top level must be an array. Each element is read as an object in turn.
        val json = JSONObject.parseArray(mDetailParams)
        if (json != null) {
            for (i in json.indices) {
                jsonObject = json.getJSONObject(i)
                keys = jsonObject.keys
                // Logs each element's keys at error level.
                Log.e("keys>>", keys.toString())
                // 省略起居配置，其他配置
                keys.remove("起居配置")
                keys.remove("其他配置")
                for (k in keys) {
                    //获取当前词条
                    val dataParamsBean = jsonObject[k]
                    val sectionFirst = QMUIGroupListView.newSection(mContext).setTitle(k)
                    //解析当前词条
                    val jsonArray = JSONObject.parseArray(JSONObject.toJSONString(dataParamsBean))
                    for (j in jsonArray.indices) {
                        val jsonObjectNew = jsonArray.getJSONObject(j)
                        keys = jsonObjectNew.keys
                        // The "option" entry is not shown as a row.
                        if (keys.contains("option")) {
                            keys.remove("option")
                        }
                        for (key in keys) {
                            // Values are read as strings. The "null" placeholder from the earlier
                            // rewrite displays as empty text.
                            val value = jsonObjectNew[key] as String
                            val itemView = group_list_view.createItemView(key)
                            itemView.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
                            val view =
                                LayoutInflater.from(mContext).inflate(R.layout.optional_params_right_custom, null)
                            val tvContent = view.findViewById<TextView>(R.id.tv_content)
                            tvContent.text = if (value == "null") "" else value
                            // Clears any compound drawables the inflated layout defines, leaving
                            // only the text.
                            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            itemView.addAccessoryCustomView(view)
                            // Gives the label a fixed width of 250 px. The accessory gets width 0
                            // with a percent of 1, so it stretches from the label's end to the
                            // parent's end.
                            val set = ConstraintSet()
                            set.clone(itemView)
                            set.constrainWidth(R.id.group_list_item_textView, 250)
                            set.constrainWidth(R.id.group_list_item_accessoryView, 0)
                            set.constrainPercentWidth(R.id.group_list_item_accessoryView, 1F)
                            set.connect(R.id.group_list_item_textView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                            set.connect(
                                R.id.group_list_item_accessoryView,
                                ConstraintSet.START,
                                R.id.group_list_item_textView,
                                ConstraintSet.END,
                                0
                            )
                            set.connect(
                                R.id.group_list_item_accessoryView,
                                ConstraintSet.END,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.END,
                                0
                            )
                            set.applyTo(itemView)
                            sectionFirst.addItemView(itemView, null)
                        }
                    }
                    // Added after all of the key's rows. This gives one section per kept key of
                    // each array element, in iteration order.
                    sectionFirst.addTo(group_list_view)
                }
            }
        }
    }
}
