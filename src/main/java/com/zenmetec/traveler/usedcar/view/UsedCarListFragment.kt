/*
 * Shows a paged list of used-car listings in one of two modes, chosen by the fragment arguments.
 * One mode is the public market list, filtered by city, price sort and type. The other is the
 * current user's own listings, split into drafts and published cars, with edit and delete
 * controls. onViewCreated reads the flags, fills the review-state list and filter fields, and
 * wires the event-bus observers and filter widgets. Every filter change or refresh sets pageNo
 * back to 1 and calls request(). getObservablePageList builds the query from the current field
 * values, and getAdapter binds each car row.
 */
package com.zenmetec.traveler.usedcar.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.common.view.SlideBarAddressNavigationActivity
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.api.UsedCarApi
import com.zenmetec.traveler.usedcar.dto.CarTypeDto
import com.zenmetec.traveler.usedcar.dto.UsedCarDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BasePageListFragment
import com.luck.picture.lib.tools.ScreenUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 *
 * 二手车列表页
 *
 */

class UsedCarListFragment : BasePageListFragment<UsedCarDto>() {

    companion object {
        /**
         * Both flags go into the arguments bundle under "isPublished" and "isDraft", and
         * onViewCreated reads them back, so the keys must match; isDraft is only consulted when
         * isPublished is true.
         */
        fun newInstance(isPublished: Boolean, isDraft: Boolean): UsedCarListFragment {
            val fragment = UsedCarListFragment()
            val bundle = Bundle()
            bundle.putBoolean("isPublished", isPublished)
            bundle.putBoolean("isDraft", isDraft)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * When true, the list is limited to the current user's name, the delete dialog is built, and
     * rows show their operation bar.
     */
    private var isPublished = false
    private var isDraft = false
    /**
     * Stays empty in market mode, so the query is not restricted to one user.
     */
    private var mUserName = ""
    /**
     * Server types with "全部分类" prepended at index 0; it stays empty until requestAllType succeeds,
     * which is why the type button shows a toast before then.
     */
    private var mTypes = ArrayList<CarTypeDto>()
    /**
     * Holds the entries of whichever popup is open; initPop's adapter and click listener both
     * index into it, so it must be filled before initPop runs.
     */
    private var mPopData = arrayOf<String>()
    /**
     * Filter values sent to the server; an empty string means no filter for that field.
     */
    private var mCity = ""
    private var mPriceSort = ""
    private var mType = ""
    /**
     * Review states to fetch: [0] for drafts, [1, 2, 3] for published, [2] for the market list.
     */
    private val mStates = ArrayList<Int>()


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPublished = arguments?.getBoolean("isPublished") ?: false
        isDraft = arguments?.getBoolean("isDraft") ?: false
        // Any post on this key reloads from page 1; the posted Boolean itself is ignored.
        LiveEventBus.get("EKEY_UPDATE_CAR_LIST", Boolean::class.java).observe(this, {
            pageNo = 1
            request()
        })
        if (isPublished) {
            mUserName = InfoManager.getUserName()
            if (isDraft) {//草稿箱
                mStates.add(0)
            } else {//已发布
                mStates.add(1)
                mStates.add(2)
                mStates.add(3)
            }
            // The dialog is created only in own-listings mode; it is lateinit, so it exists only
            // after this branch has run.
            mDeleteDialog = SureCancelDialog(getMContext())
                .title("提示")
                .content("确定删除吗")
                .onSureListener {
                    requestDeleteCar()
                }
        } else {
            // Restores the last chosen market city saved through InfoManager.
            mCity = InfoManager.getUsedCarCity()
            mUserName = ""
            mStates.add(2)
            view.findViewById<Header>(R.id.header).setTitle("二手房车")
            view.findViewById<Header>(R.id.header).visibility = View.VISIBLE
            // The inflated header holds tv_location, cb_price and cb_type, so it must be added
            // before the requireView lookups below can find them.
            view.findViewById<FrameLayout>(R.id.nested_header).addView(
                LayoutInflater.from(context).inflate(R.layout.layout_used_car_header, null)
            )
            // Loads the car types asynchronously; the type popup depends on the result.
            requestAllType()
            /**
             * 选择地址
             */
            LiveEventBus.get("EKEY_SLIDEBAR_CITY", String::class.java).observe(this,{
                // A city posted on this key updates the label, is saved for next time, and reloads
                // the list from page 1.
                mCity = it
                requireView().findViewById<TextView>(R.id.tv_location).text = mCity
                InfoManager.saveUsedCarCity(mCity)
                pageNo = 1
                request()
            })
            // The label is only overwritten when a city was saved; otherwise the layout's own text
            // stays.
            if(!TextUtils.isEmpty(InfoManager.getUsedCarCity())) requireView().findViewById<TextView>(R.id.tv_location).text = InfoManager.getUsedCarCity()
            requireView().findViewById<TextView>(R.id.tv_location).setOnClickListener {
                getMContext().startActivity<SlideBarAddressNavigationActivity>()
            }
            /**
             * 显示排序
             */
            requireView().findViewById<CheckBox>(R.id.cb_price).setOnClickListener {
                // initPop maps these exact labels to "", "desc" and "asc", so the two places must
                // keep the same strings.
                mPopData = arrayOf("默认排序", "由高到低", "由低到高")
                // The box stays checked while the popup is open; the popup's onDismiss unchecks
                // it.
                requireView().findViewById<CheckBox>(R.id.cb_price).isChecked = true
                initPop(true)
            }
            //已发布不显示类型
            requireView().findViewById<CheckBox>(R.id.cb_type).setOnClickListener {
                if (mTypes.isNotEmpty()) {
                    // Names are copied index for index, so a popup position equals an mTypes
                    // index, with "全部分类" at position 0.
                    mPopData = Array(mTypes.size) { "" }
                    mTypes.forEachIndexed { index, carTypeDto ->
                        mPopData[index] = carTypeDto.name
                    }
                    requireView().findViewById<CheckBox>(R.id.cb_type).isChecked = true
                    initPop(false)
                } else {
                    Toast.makeText(getMContext(), "级别分类无数据", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    private lateinit var mDeleteDialog: SureCancelDialog

    /**
     * The item comes from the dialog, where the tv_delete click stored it before calling show;
     * after a successful delete the list reloads from page 1.
     */
    private fun requestDeleteCar() {
        val itemData = mDeleteDialog.getItemData() as UsedCarDto
        UsedCarApi.deleteCar(itemData.id)
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                Toast.makeText(getMContext(), "删除成功", Toast.LENGTH_SHORT).show()
                pageNo = 1
                request()
            }, Consumer {
                // A toast appears only when the error message is non-blank and is not the literal
                // "SUCCESS".
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(
                        ErrorInfo(it).errorMsg,
                        "SUCCESS"
                    )
                ) {
                    Toast.makeText(
                        getMContext(),
                        ErrorInfo(it).errorMsg,
                        Toast.LENGTH_SHORT
                    ).show()

                }
            })
    }

    private fun requestAllType() {
        UsedCarApi.getAllType()
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                // The cast assumes the API returns an ArrayList; the pseudo-type "全部分类" is put
                // first so the user can clear the filter.
                mTypes = it as ArrayList<CarTypeDto>
                mTypes.add(0, CarTypeDto("全部分类"))
            }, Consumer {
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(
                        ErrorInfo(it).errorMsg,
                        "SUCCESS"
                    )
                ) {
                    Toast.makeText(
                        getMContext(),
                        ErrorInfo(it).errorMsg,
                        Toast.LENGTH_SHORT
                    ).show()

                }
            })
    }

    private lateinit var mNormalPopup: QMUIPopup

    /**
     * Builds and shows a new list popup on each call; isPrice selects which checkbox and which
     * filter field the choice updates. The size is 3/4 of the screen width by 1/2 of its height,
     * for example 810 × 1170 px on a 1080 × 2340 screen.
     */
    private fun initPop(isPrice: Boolean) {
        val adapter =
            ArrayAdapter<String>(
                getMContext(),
                R.layout.item_single_text,
                mPopData
            )
        // The chosen label becomes the checkbox text, and the matching filter value is derived
        // from that label.
        val listener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val text = mPopData[position]
            if (isPrice) {
                requireView().findViewById<CheckBox>(R.id.cb_price).text = text
                // Any unrecognised label falls back to the default sort.
                mPriceSort = when (text) {
                    "默认排序" -> ""
                    "由高到低" -> "desc"
                    "由低到高" -> "asc"
                    else -> ""
                }
            } else {
                requireView().findViewById<CheckBox>(R.id.cb_type).text = text
                // The type filter is the type name itself; "全部分类" clears it.
                mType = if (text == "全部分类") "" else text
            }
            // Dismissing triggers the onDismiss uncheck, and resetting pageNo before request makes
            // the new filter start from the first page.
            mNormalPopup.dismiss()
            pageNo = 1
            request()
        }
        mNormalPopup = QMUIPopups.listPopup(
            getMContext(),
            ScreenUtils.getScreenWidth(getMContext()) * 3 / 4,
            ScreenUtils.getScreenHeight(getMContext()) / 2,
            adapter,
            listener
        )
            .preferredDirection(QMUIPopup.DIRECTION_TOP)
            .dimAmount(0.4f)
            .onDismiss { if (isPrice) requireView().findViewById<CheckBox>(R.id.cb_price).isChecked = false else requireView().findViewById<CheckBox>(R.id.cb_type).isChecked = false }
            .show(requireView().findViewById<ConstraintLayout>(R.id.cl_root))

    }
    override fun getAdapter(): RecyclerView.Adapter<*> =
        object : BaseAdapter<UsedCarDto>(getMList(), R.layout.item_used_car) {
            override fun onBindViewHolder(itemView: View, model: UsedCarDto, position: Int) {
                // The first URL is the cover image; with no URLs an empty string is passed to
                // Glide.
                val image = if (model.urls.isNotEmpty()) model.urls[0] else ""
                GlideUtil.setFragmentImage(
                    this@UsedCarListFragment,
                    image,
                    itemView.findViewById<QMUIRadiusImageView>(R.id.iv_car),
                    0
                )
                // Builds one spanned text: the bold title line, then the bold orange expected
                // price followed by the grey, struck-through original price at 0.75 size, then a
                // grey 0.75-size line of city/year年/mileage/type.
                RxTextTool.getBuilder("").append(model.title + "\n").setBold()
                    .append(DataUtil.getUsedCarPrice(model.expectPrice)).setBold()
                    .setForegroundColor(
                        getMContext().resources.getColor(R.color.orange_fb7319)
                    )
                    .append(DataUtil.getUsedCarPrice(model.originalPrice) + "\n")
                    .setStrikethrough()
                    .setForegroundColor(
                        getMContext().resources.getColor(R.color.gray_a0a0a7)
                    )
                    .setProportion(0.75f)
                    .append(
                        model.currentCity + "/" + DateUtil.toYear(model.firstRegistrationTime)
                                + "年/" + DataUtil.getUsedCarMileage(model.totalMileage) + "/" + model.type
                    )
                    .setForegroundColor(
                        getMContext().resources.getColor(R.color.gray_a0a0a7)
                    )
                    .setProportion(0.75f)
                    .into(itemView.findViewById<TextView>(R.id.tv_info))
                // Tapping the row opens the detail screen with the car's id under "carId".
                itemView.setOnClickListener {
                    getMContext().startActivity<UsedCarDetailActivity>(
                        Pair(
                            "carId",
                            model.id
                        )
                    )
                }
                // Only ever set to VISIBLE here, and only in own-listings mode.
                if (isPublished) itemView.findViewById<ConstraintLayout>(R.id.cl_operation).visibility =
                    View.VISIBLE
                // States 0 and 2 hide the label, 1 shows the grey under-review text, and 3 shows
                // the red rejection text with its note; any other value leaves the label as it was
                // last bound.
                when (model.reviewState) {
                    0 -> itemView.findViewById<TextView>(R.id.tv_state).visibility = View.GONE
                    1 -> {
                        itemView.findViewById<TextView>(R.id.tv_state).text = "正在审核中"
                        itemView.findViewById<TextView>(R.id.tv_state).textColor =
                            itemView.resources.getColor(R.color.gray_7e818a)
                        itemView.findViewById<TextView>(R.id.tv_state).visibility = View.VISIBLE
                    }
                    2 -> itemView.findViewById<TextView>(R.id.tv_state).visibility = View.GONE
                    3 -> {
                        itemView.findViewById<TextView>(R.id.tv_state).text =
                            "审核不通过：${model.reviewNote}"
                        itemView.findViewById<TextView>(R.id.tv_state).textColor =
                            itemView.resources.getColor(R.color.red_db5f5f)
                        itemView.findViewById<TextView>(R.id.tv_state).visibility = View.VISIBLE
                    }
                }
                // Edit reopens the publish screen for this car, identified by "carId".
                itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
                    getMContext().startActivity<PublishUsedCarActivity>(
                        Pair(
                            "carId",
                            model.id
                        )
                    )
                }
                itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                    // Stores this row's model in the dialog so that requestDeleteCar knows which
                    // car to delete once the user confirms.
                    mDeleteDialog.setItemData(model)
                    mDeleteDialog.show()
                }

            }
        }

    /**
     * "全国" is sent as an empty city, meaning no city filter; pageNo and pageSize come from the
     * base fragment.
     */
    override fun getObservablePageList(): Observable<PageList<UsedCarDto>> =
        UsedCarApi.getUsedCarList(
            if (mCity == "全国") "" else mCity,
            mPriceSort,
            mType,
            pageNo,
            pageSize,
            mUserName,
            mStates
        )

}
