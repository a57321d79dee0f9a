/*
 * Edits a car listing's brand, type, model and detailed parameters, all held in one shared
 * PublishCarQo. The object arrives through the fragment arguments and is restored in
 * onViewCreated. init binds the simple fields and requests the type list in the background, which
 * builds a bottom sheet. Picking a type loads that type's parameter template, and setDetailParams
 * renders it as grouped rows. Every row writes its edits back into the mDetailParams text by
 * string replacement, then copies that text into the shared object.
 */
package com.zenmetec.traveler.usedcar.view

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintSet

import com.alibaba.fastjson.JSONObject
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.api.UsedCarApi
import com.zenmetec.traveler.usedcar.dto.CarTypeDto
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jalrivio.mvvmframex.base.customview.ClearEditText
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.fragment_config_info.*
import kotlinx.android.synthetic.main.usedcar_optional_params_right_custom.view.*

class ConfigInfoFragment : BaseFragment() {
    companion object {
        /**
         * The object goes into the arguments under the "publishCarQo" key, which must match the
         * key onViewCreated reads.
         */
        fun newInstance(publishCarQo:PublishCarQo): ConfigInfoFragment {
            val fragment = ConfigInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable("publishCarQo", publishCarQo)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Every listener in this fragment writes into this object. It stays a fresh empty instance if
    // no argument was passed.
    internal var mPublishCarQo = PublishCarQo()
    // Working copy of the parameter JSON text. After each edit it is copied back to
    // mPublishCarQo.detailParams.
    internal var mDetailParams = ""

    // Sheet rows are added in this list's order, so a clicked position indexes straight into it.
    private var mTypes = listOf<CarTypeDto>()
    // Stays null until the type request succeeds.
    private var mTypePop: QMUIBottomSheet? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The passed object replaces the default before the base call. The cast throws if
        // something other than a PublishCarQo is stored under the key.
        arguments?.apply {
            getSerializable("publishCarQo")?.let {
                mPublishCarQo = it as PublishCarQo
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_config_info
    }

    // Starts the type request first, then binds the fields from the current object.
    override fun init() {
        requestAllType()

        et_car_brand.setText(mPublishCarQo.brand)
        et_car_brand.setEditTextWatcher2(object :ClearEditText.EditTextWatcher2{
            override fun afterTextChanged(s: Editable?) {
                mPublishCarQo.brand = et_car_brand.text.toString()
            }
        })

        // Shows a placeholder prompt while no type has been chosen.
        tv_car_type.text = if(TextUtils.isEmpty(mPublishCarQo.type)) "请选择" else mPublishCarQo.type
        tv_car_type.setOnClickListener {
            // Until the types have loaded, the sheet is null, so tapping does nothing.
            mTypePop?.apply {
                show()
            }
        }
        et_car_model.setText(mPublishCarQo.model)
        et_car_model.setEditTextWatcher2(object :ClearEditText.EditTextWatcher2{
            override fun afterTextChanged(s: Editable?) {
                mPublishCarQo.model = et_car_model.text.toString()
            }
        })

        // Renders whatever parameters the passed object already carries, before any type is
        // picked.
        mDetailParams = mPublishCarQo.detailParams
        setDetailParams()
        
    }
    // On success, stores the list and builds the type sheet. On failure, shows the error text
    // unless it is blank or equals "SUCCESS".
    private fun requestAllType(){
        UsedCarApi.getAllType()
            .to(RxLife.toMain(this))
            .subscribe(Consumer { data ->
                mTypes = data
                mTypePop = initTypePop()
            }, Consumer {
                if(!ErrorInfo(it).errorMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")){
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    // Builds one sheet row per type name, in list order. The clicked row's tag is its name text.
    private fun initTypePop():QMUIBottomSheet{
        val items=ArrayList<String>()
        mTypes.forEach {
            items.add(it.name)
        }
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(mContext))
            .setTitle("所选类型")
            .setAddCancelBtn(true)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                tv_car_type.text = tag
                mPublishCarQo.type = tag
                dialog.dismiss()
                // Choosing a type replaces all current parameter edits with that type's template.
                // For example, tapping position 1 loads mTypes[1].content and redraws the list.
                mDetailParams = mTypes[position].content
                mPublishCarQo.detailParams = mDetailParams
                setDetailParams()
            }
        items.forEach {
            builder.addItem(it)
        }

        return builder.build()
    }


    // Expects an array of objects. Each key names a section, and its value is an array of row
    // objects. An example is
    // [{"Engine":[{"power":"100"},{"fuel":null,"option":["petrol","diesel"]}]}]. Empty text
    // returns early and leaves the current rows in place.
    private fun setDetailParams(){
        if(TextUtils.isEmpty(mDetailParams)){
            return
        }
        // Clears earlier rows so that re-rendering after a type change does not duplicate
        // sections.
        group_list_view.removeAllViews()
        // JSON nulls become the string "null". This way each value's toString and its JSON-quoted
        // form match the stored text. For example, "fuel":null becomes "fuel":"null", so a later
        // search for "fuel":"null" finds it.
        mDetailParams = mDetailParams.replace(":null",":\"null\"", false)
        var parseArray = JSONObject.parseArray(mDetailParams)
        parseArray?.forEachIndexed { index, _ ->
            val sub_parseObject = parseArray.getJSONObject(index)
            sub_parseObject.keys.forEach {
                val sub_value = sub_parseObject.get(it)
                //增加二级标题的section
                val section = QMUIGroupListView.newSection(context).setTitle(it)

                // Re-serializes and re-parses the value so it can be walked as a JSON array,
                // whatever type the first parse produced.
                val sub_parseArray = JSONObject.parseArray(JSONObject.toJSONString(sub_value))

                sub_parseArray.forEachIndexed { index, _ ->
                    val sub_parseObject1 = sub_parseArray.getJSONObject(index)
                    val keys_set = sub_parseObject1.keys
                    var editable=true
                    var option: List<String> = emptyList()
                    // An object with an "option" list turns all its other keys into picker rows
                    // that share that list. The "option" key itself is removed, so it never shows
                    // as a row.
                    if (keys_set.contains("option")) {
                        option = sub_parseObject1["option"] as List<String>
                        keys_set.remove("option")
                        editable=false
                    }
                    // content_value is captured by this row's listeners. It must track the latest
                    // stored value, or the next replacement finds no match.
                    keys_set.forEach {content_key->
                        var content_value = sub_parseObject1.get(content_key).toString()

                        //二级item
                        val  itemCustom = group_list_view.createItemView(content_key)
                        itemCustom.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
                        val rightCustom= LayoutInflater.from(context).inflate(R.layout.usedcar_optional_params_right_custom, null)
                        if(editable==true){
                            //输入框
                            if(content_value!="null"){
                                // A "null" value shows as an empty field with the hint instead.
                                rightCustom.et_content.setText(content_value)
                            }
                            rightCustom.et_content.hint="请输入"
                            rightCustom.et_content.setEditTextWatcher2(object : ClearEditText.EditTextWatcher2 {
                                override fun afterTextChanged(s: Editable?) {
                                    Log.e(content_key, content_value);
                                    // Edits are written back by text replacement, not by
                                    // rebuilding the JSON. For example, "color":"null" becomes
                                    // "color":"red" after typing red. Values are written as JSON
                                    // strings, so a typed quote or backslash is escaped. If the
                                    // exact pair is not found, the stored text is unchanged. If the
                                    // same pair appears more than once, every copy is changed.
                                    mDetailParams = mDetailParams.replace("\""+content_key+"\":"+JSONObject.toJSONString(content_value), "\""+content_key+"\":"+JSONObject.toJSONString(s.toString()), false)
                                    // Records the new text so the next keystroke searches for it.
                                    // Without this, only the first edit would take effect.
                                    content_value = s.toString()
                                    Log.e("content更新后", mDetailParams);
                                    // Keeps the shared object in step with every keystroke.
                                    mPublishCarQo.detailParams = mDetailParams
                                }
                            })
                            // Editable rows show only the input field.
                            rightCustom.findViewById<TextView>(R.id.tv_content).visibility=View.GONE
                            rightCustom.findViewById<ClearEditText>(R.id.et_content).visibility=View.VISIBLE
                        }else{
                            //选择框
                            rightCustom.findViewById<TextView>(R.id.tv_content).text= if(content_value=="null") {"请选择"} else content_value
                            rightCustom.findViewById<TextView>(R.id.tv_content).setOnClickListener {
                                //底部弹框
                                val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
                                builder.setGravityCenter(true)
                                    .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                                    .setTitle(content_key)
                                    .setOnSheetItemClickListener { sheet, itemView, position, tag ->
                                        if(tag=="自定义"){
                                            val builder = QMUIDialog.EditTextDialogBuilder(context)
                                            builder.setTitle(content_key)
                                                .setSkinManager(QMUISkinManager.defaultInstance(context))
                                                .setPlaceholder("请输入")
                                                .addAction("取消") { dialog, index -> dialog.dismiss() }
                                                .addAction("确定") { dialog, index ->
                                                    val text = builder.editText.text.toString()
                                                    // Empty input shows a prompt and keeps both the
                                                    // dialog and the sheet open.
                                                    if (!TextUtils.isEmpty(text)) {
                                                        rightCustom.findViewById<TextView>(R.id.tv_content).text = text
                                                        Log.e(content_key, content_value);
                                                        // Uses the same search-and-replace write-back as the
                                                        // typed field, keyed on the row's current value.
                                                        mDetailParams = mDetailParams.replace("\""+content_key+"\":"+JSONObject.toJSONString(content_value), "\""+content_key+"\":"+JSONObject.toJSONString(text), false)
                                                        content_value = text
                                                        Log.e("content更新后", mDetailParams);
                                                        mPublishCarQo.detailParams = mDetailParams
                                                        dialog.dismiss()
                                                        // Closes the text dialog and the sheet behind it.
                                                        sheet.dismiss()
                                                    } else {
                                                        context?.let {
                                                            Toast.makeText(it, "请输入$content_key", Toast.LENGTH_SHORT).show()
                                                        }
                                                    }
                                                }
                                                .create().show()
                                        }else{
                                            // The tag is the chosen option's text, and it is
                                            // written back unchanged.
                                            rightCustom.findViewById<TextView>(R.id.tv_content).text = tag
                                            Log.e(content_key, content_value);
                                            mDetailParams = mDetailParams.replace("\""+content_key+"\":"+JSONObject.toJSONString(content_value), "\""+content_key+"\":"+JSONObject.toJSONString(tag), false)
                                            content_value = tag
                                            Log.e("content更新后", mDetailParams);
                                            mPublishCarQo.detailParams = mDetailParams
                                            sheet.dismiss()
                                        }

                                    }
                                // Adds the items in the JSON order, so each tag equals one option
                                // string.
                                option.forEach {
                                    builder.addItem(it)
                                }
                                builder.build().show()
                            }
                            // Picker rows show only the tappable text.
                            rightCustom.findViewById<ClearEditText>(R.id.et_content).visibility=View.GONE
                            rightCustom.findViewById<TextView>(R.id.tv_content).visibility=View.VISIBLE
                        }
                        itemCustom.addAccessoryCustomView(rightCustom)
                        // Gives the label a fixed 250-pixel width. A zero width with 100 percent
                        // lets the accessory fill the space from the label's end to the parent's
                        // end.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(itemCustom)
                        constraintSet.constrainWidth(R.id.group_list_item_textView,250)
                        constraintSet.constrainWidth(R.id.group_list_item_accessoryView,0)
                        constraintSet.constrainPercentWidth(R.id.group_list_item_accessoryView,1.0f)
                        constraintSet.connect(R.id.group_list_item_textView,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,0)
                        constraintSet.connect(R.id.group_list_item_accessoryView,ConstraintSet.START,R.id.group_list_item_textView,ConstraintSet.END,0)
                        constraintSet.connect(R.id.group_list_item_accessoryView,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END,0)
                        constraintSet.applyTo(itemCustom)

                        //添加二级item
                        section.addItemView(itemCustom, null)
                    }
                }
                // Adds the section only after all its rows are built.
                section.addTo(group_list_view)

            }
        }
    }
}
