/*
 * Edits the deal details of a used-car listing held in one PublishCarQo. The object arrives
 * through the fragment arguments, and each widget is filled from it. Text watchers, bottom sheets,
 * address pickers, a month picker and an image event then write every change straight back into
 * that same instance. Numeric fields use a negative value for "not set", and the transfer count
 * uses -1. Mileage is kept as an integer scaled by 10000*1000 per entered unit, and both prices by
 * 10000*100, so one decimal shown to the user maps to exact integer steps.
 */
package com.zenmetec.traveler.usedcar.view

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.manager.AddressManager
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.ClearEditText
import com.jalrivio.mvvmframex.base.customview.ClearEditText.EditTextWatcher2
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt
import org.jetbrains.anko.startActivity

/**
 * Works with a single mutable PublishCarQo that the listeners share. Every listener writes into
 * whatever object mPublishCarQo points to at that moment, so replacing the reference after init
 * would leave the widgets showing the old values.
 */
class DealInfoFragment : BaseFragment() {

    // 车牌所在地省市区
    private lateinit var mLicenseAddressManager: AddressManager

    // 上牌时间
    private lateinit var mLicenseTimePicker: TimePickerView

    // 当前所在地省市区
    private lateinit var mCurrentAddressManager: AddressManager

    /**
     * Default empty object, used only when the arguments carry no "publishCarQo" entry;
     * onViewCreated replaces it otherwise.
     */
    private var mPublishCarQo = PublishCarQo()

    private val mCarFiles = ArrayList<File>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads the object under the same key that newInstance writes. A missing key or a null
        // value keeps the default instance.
        arguments?.let {
            (it.getSerializable("publishCarQo") as PublishCarQo?)?.let { qo ->
                mPublishCarQo = qo
            }
        }
        // The object is swapped in before the base class runs its own onViewCreated, so any setup
        // it triggers already sees the passed listing.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_deal_info
    }

    override fun init() {

        // 车牌所在地
        initLicenseAddressPicker()

        // 上牌时间
        initLicenseTimePicker()

        // 行驶里程
        view!!.findViewById<ClearEditText>(R.id.et_driven_distance).setText(if (mPublishCarQo.totalMileage < 0) "" else {
            // Integer division by 1000 runs first and then a double division by 10000. For
            // example, 15000000 becomes 15000 and then 1.5. Any part below 1000 is dropped before
            // formatting.
            DataUtil.formatDouble((mPublishCarQo.totalMileage / 1000).toDouble() / 10000)
        })
        // Unsigned input with a decimal point allowed, so the parsing below never sees a minus
        // sign.
        view!!.findViewById<ClearEditText>(R.id.et_driven_distance).keyListener = DigitsKeyListener(false, true);
        view!!.findViewById<ClearEditText>(R.id.et_driven_distance).setEditTextWatcher2(object : EditTextWatcher2 {
            override fun afterTextChanged(editable: Editable) {
                // Trimmed text drives the update. With no decimal point the whole number is scaled
                // directly; with one, at most two decimals are kept.
                val editStr: String = editable.toString().trim()
                // Clearing the field resets totalMileage to -1, "not set".
                if (!TextUtils.isEmpty(editStr)) {
                    val index: Int = editStr.indexOf(".")
                    if (index < 0) {
                        // Whole entries have no fraction, so truncating toInt is exact: "3" gives
                        // 3*10000*1000 = 30000000. Kotlin's Double.toInt saturates, so anything
                        // above about 214.7 is stored as Int.MAX_VALUE.
                        mPublishCarQo.totalMileage = (editStr.toDouble() * 10000 * 1000).toInt()
                        return
                    }
                    // Number of digits after the point. For "1.234" the point is at index 1, so 5
                    // - 1 - 1 = 3.
                    val decimals: Int = editStr.length - index - 1
                    if (decimals > 2) {
                        // Removes only the third decimal digit: "1.234" becomes "1.23".
                        // totalMileage is not written during this pass.
                        editable.delete(index + 3, index + 4)
                    } else {
                        // 仅输入小数点时不更新
                        editStr.toDoubleOrNull()?.let {
                            // Rounding instead of truncating absorbs floating error in the
                            // product. A value such as 1.15 times 10^7 can land just under
                            // 11500000, and roundToInt still yields 11500000.
                            mPublishCarQo.totalMileage = (it * 10000 * 1000).roundToInt()
                        }
                    }
                } else mPublishCarQo.totalMileage = -1
            }
        })

        // 当前所在地
        initCurrentAddressPicker()

        // 过户次数
        initTransferCount()

        // 新旧程度
        initOldNew()

        // 车辆图片
        initCarImage()

        // 车辆描述
        view!!.findViewById<ClearEditText>(R.id.et_car_description).setText(mPublishCarQo.description)
        // Stores the full untrimmed text on every change. An empty field stores an empty string,
        // not null.
        view!!.findViewById<ClearEditText>(R.id.et_car_description).setEditTextWatcher2(object :
            EditTextWatcher2 {
            override fun afterTextChanged(editable: Editable) {
                mPublishCarQo.description = view!!.findViewById<ClearEditText>(R.id.et_car_description).text.toString()
            }
        })

        // 新车指导价
        view!!.findViewById<ClearEditText>(R.id.et_original_price).setText(if (mPublishCarQo.originalPrice < 0) "" else {
            // Prices are stored with a factor of 100 per ten-thousand unit. For example, 12340000
            // / 100 = 123400, and 123400 / 10000 = 12.34. Negative means unset and shows an empty
            // field.
            DataUtil.formatDouble((mPublishCarQo.originalPrice / 100).toDouble() / 10000)
        })
        view!!.findViewById<ClearEditText>(R.id.et_original_price).keyListener = DigitsKeyListener(false, true);
        view!!.findViewById<ClearEditText>(R.id.et_original_price).setEditTextWatcher2(object :
            EditTextWatcher2 {
            override fun afterTextChanged(editable: Editable) {
                val editStr: String = editable.toString().trim()
                if (!TextUtils.isEmpty(editStr)) {
                    val index: Int = editStr.indexOf(".")
                    if (index < 0) {
                        // Same parsing rules as mileage but scaled by 10000*100. "5" gives
                        // 5000000, and values above about 2147.48 saturate at Int.MAX_VALUE.
                        mPublishCarQo.originalPrice = (editStr.toDouble() * 10000 * 100).toInt()
                        return
                    }
                    val decimals: Int = editStr.length - index - 1
                    if (decimals > 2) {
                        editable.delete(index + 3, index + 4)
                    } else {
                        // 仅输入小数点时不更新
                        editStr.toDoubleOrNull()?.let {
                            mPublishCarQo.originalPrice = (it * 10000 * 100).roundToInt()
                        }
                    }
                } else mPublishCarQo.originalPrice = -1
            }
        })

        // 期望售价
        view!!.findViewById<ClearEditText>(R.id.et_expect_price).setText(if (mPublishCarQo.expectPrice < 0) "" else {
            // Mirrors the original price formatting: expectPrice 8880000 shows as 8.88.
            DataUtil.formatDouble((mPublishCarQo.expectPrice / 100).toDouble() / 10000)
        })
        view!!.findViewById<ClearEditText>(R.id.et_expect_price).keyListener = DigitsKeyListener(false, true);
        view!!.findViewById<ClearEditText>(R.id.et_expect_price).setEditTextWatcher2(object : EditTextWatcher2 {
            override fun afterTextChanged(editable: Editable) {
                val editStr: String = editable.toString().trim()
                if (!TextUtils.isEmpty(editStr)) {
                    val index: Int = editStr.indexOf(".")
                    if (index < 0) {
                        // Whole-number expected price, truncated exactly. "8" gives 8000000.
                        mPublishCarQo.expectPrice = (editStr.toDouble() * 10000 * 100).toInt()
                        return
                    }
                    val decimals: Int = editStr.length - index - 1
                    if (decimals > 2) {
                        editable.delete(index + 3, index + 4)
                    } else {
                        // 仅输入小数点时不更新
                        editStr.toDoubleOrNull()?.let {
                            // Rounded two-decimal expected price. "8.8" gives 8800000.
                            mPublishCarQo.expectPrice = (it * 10000 * 100).roundToInt()
                        }
                    }
                } else mPublishCarQo.expectPrice = -1
            }
        })

        // 联系方式
        view!!.findViewById<ClearEditText>(R.id.et_phone).setText(mPublishCarQo.contact)
        view!!.findViewById<ClearEditText>(R.id.et_phone).setEditTextWatcher2(object :
            EditTextWatcher2 {
            override fun afterTextChanged(editable: Editable) {
                // Contact text is stored as typed, with no trimming or format check in this
                // fragment.
                mPublishCarQo.contact = view!!.findViewById<ClearEditText>(R.id.et_phone).text.toString()
            }
        })

    }

    /**
     * Shows the listing's images in a horizontal list and keeps newCarImages in step with the
     * images picked elsewhere.
     */
    private fun initCarImage() {
        // This list is the adapter's backing list. The event handler below clears and refills the
        // same instance, which is why notifyDataSetChanged alone refreshes the view.
        val carImages = ArrayList<LocalMedia>()
        mPublishCarQo.newCarImages.forEach {
            carImages.add(LocalMediaUtil.getLocalMedia(it.url))
        }
        // 初始化车辆图片列表
        view!!.findViewById<RecyclerView>(R.id.rv_car_image).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val imageAdapter = object : BaseAdapter<LocalMedia>(carImages, R.layout.item_car_image) {
            override fun onBindViewHolder(itemView: View, model: LocalMedia, position: Int) {
                GlideUtil.setFragmentImage(
                    this@DealInfoFragment,
                    LocalMediaUtil.getPath(model),
                    itemView.findViewById<QMUIRadiusImageView>(R.id.iv_car),
                    0
                )
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_car_image).adapter = imageAdapter
        // The placeholder text and the list are mutually exclusive: the list shows only when at
        // least one image exists.
        if (carImages.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_car_image).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv_car_image).visibility = View.VISIBLE
        } else {
            view!!.findViewById<RecyclerView>(R.id.rv_car_image).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_car_image).visibility = View.VISIBLE
        }
        // 获取车辆图片选取事件
        LiveEventBus.get("EKEY_GET_CAR_IMAGE", List::class.java).observe(this, Observer<List<*>> { medias ->
            carImages.clear()
            // Each element of the event payload must be a LocalMedia; any other type makes the
            // cast throw.
            medias.forEach { media ->
                carImages.add(media as LocalMedia)
            }
            imageAdapter.run {
                notifyDataSetChanged()
            }
            // After an event the list is shown and the placeholder hidden, whatever number of
            // items arrived.
            view!!.findViewById<TextView>(R.id.tv_car_image).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv_car_image).visibility = View.VISIBLE
            // newCarImages is rebuilt from scratch on each event, one AttachmentDto per picked
            // image carrying only its local path. Earlier entries are discarded.
            val images = ArrayList<AttachmentDto>()
            carImages.forEach { image ->
                images.add(AttachmentDto("", "", 1, LocalMediaUtil.getPath(image)))
            }
            mPublishCarQo.newCarImages = images
        })
        view!!.findViewById<LinearLayout>(R.id.ll_car_image).setOnClickListener({
            // Passes the current object as an extra, so the image screen starts from the listing
            // as edited so far.
            mContext.startActivity<PublishCarImageActivity>("publishCarQo" to mPublishCarQo)
        })
    }

    // 初始化过户次数
    private fun initTransferCount() {
        // -1 means no count chosen yet, so the hint is shown. Any other value, including 0, is
        // displayed as a number.
        view!!.findViewById<TextView>(R.id.tv_transfer_count).text = if (mPublishCarQo.changeNumber == -1) "请选择" else mPublishCarQo.changeNumber.toString()
        // Parallel to the sheet items added below, so a sheet position indexes straight into this
        // list.
        val transferCounts = ArrayList<String>()
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
            .setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(mContext))
            .setTitle("过户次数")
            .setAddCancelBtn(true)
            .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                    view!!.findViewById<TextView>(R.id.tv_transfer_count).text = transferCounts[position]
                    // The label is parsed back to an integer. Options are 0 through 3, so the
                    // stored value is always one of those four.
                    mPublishCarQo.changeNumber = transferCounts[position].toInt()
                    dialog.dismiss()
                }
            })
        // Items are added after the listener is set. The builder is kept and build() creates a
        // fresh sheet on every click.
        for (i in 0..3) {
            transferCounts.add(i.toString())
            builder.addItem(i.toString())
        }
        view!!.findViewById<TextView>(R.id.tv_transfer_count).setOnClickListener {
            builder.build().show()
        }
    }

    // 初始化新旧程度
    private fun initOldNew() {
        // An empty stored value shows the hint. Otherwise the stored label is shown verbatim.
        view!!.findViewById<TextView>(R.id.tv_old_new).text = if (TextUtils.isEmpty(mPublishCarQo.degreeOldNew)) "请选择" else mPublishCarQo.degreeOldNew
        val oldNews = ArrayList<String>()
        oldNews.add("全新")
        oldNews.add("几乎全新")
        oldNews.add("轻微使用痕迹")
        oldNews.add("明显使用痕迹")
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
            .setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(mContext))
            .setTitle("新旧程度")
            .setAddCancelBtn(true)
            .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                    view!!.findViewById<TextView>(R.id.tv_old_new).text = oldNews[position]
                    // The chosen label text itself is stored, not its position, so the stored
                    // value always equals one of the four strings above.
                    mPublishCarQo.degreeOldNew = oldNews[position]
                    dialog.dismiss()
                }
            })
        oldNews.forEach {
            builder.addItem(it)
        }
        view!!.findViewById<TextView>(R.id.tv_old_new).setOnClickListener {
            builder.build().show()
        }
    }

    /**
     * Registration address picker. It has its own AddressManager, so its listener writes only the
     * registration fields.
     */
    private fun initLicenseAddressPicker() {
        // The hint shows only when both province and city are empty. Otherwise the two are shown
        // concatenated without a separator.
        view!!.findViewById<TextView>(R.id.tv_license_address).text =
            if (TextUtils.isEmpty(mPublishCarQo.registrationProvince) && TextUtils.isEmpty(mPublishCarQo.registrationCity)) "请选择"
            else mPublishCarQo.registrationProvince + mPublishCarQo.registrationCity
        mLicenseAddressManager = AddressManager(context)
        mLicenseAddressManager.setAddressListener(object : AddressManager.AddressListener {
            // The area argument is ignored; only province and city are kept.
            override fun onAddressListener(province: String, city: String, area: String?) {
                view!!.findViewById<TextView>(R.id.tv_license_address).text = province + city
                mPublishCarQo.registrationProvince = province
                mPublishCarQo.registrationCity = city
            }
        })
        view!!.findViewById<TextView>(R.id.tv_license_address).setOnClickListener {
            mLicenseAddressManager.showPickerView()
        }
    }

    /**
     * Builds a year-and-month picker for the first registration time. The result is saved as epoch
     * milliseconds.
     */
    private fun initLicenseTimePicker() {

        // 0L means unset. Any other value is formatted by DateUtil as a year and month.
        view!!.findViewById<TextView>(R.id.tv_license_time).text =
            if (mPublishCarQo.firstRegistrationTime == 0L) "请选择"
            else DateUtil.toYearOfMonth(mPublishCarQo.firstRegistrationTime)

        // 设置时间选择器
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()
        startDate.set(1900, Calendar.JANUARY, 1)
        // The range ends on December 31 of the current year. Later months of this year can still
        // be picked, while later years cannot.
        endDate.set(selectedDate.get(Calendar.YEAR), Calendar.DECEMBER, 31)

        // The picker opens on today's date, not on the stored firstRegistrationTime.
        mLicenseTimePicker = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                view!!.findViewById<TextView>(R.id.tv_license_time).text = DateUtil.toYearOfMonth(date.time)
                // The raw milliseconds of the picked date are stored; the picker hides the day and
                // time columns.
                mPublishCarQo.firstRegistrationTime = date.time
            }
        })
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .setContentTextSize(20)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .build()

        view!!.findViewById<TextView>(R.id.tv_license_time).setOnClickListener {
            // 显示时间选择器
            mLicenseTimePicker.show()
        }
    }

    /**
     * Current address picker. It has its own AddressManager instance, separate from the
     * registration one, so selections never cross between the two field pairs.
     */
    private fun initCurrentAddressPicker() {
        view!!.findViewById<TextView>(R.id.tv_current_address).text =
            if (TextUtils.isEmpty(mPublishCarQo.currentProvince) && TextUtils.isEmpty(mPublishCarQo.currentCity)) "请选择"
            else mPublishCarQo.currentProvince + mPublishCarQo.currentCity
        mCurrentAddressManager = AddressManager(context)
        mCurrentAddressManager.setAddressListener(object : AddressManager.AddressListener {
            override fun onAddressListener(province: String, city: String, area: String?) {
                view!!.findViewById<TextView>(R.id.tv_current_address).text = province + city
                mPublishCarQo.currentProvince = province
                mPublishCarQo.currentCity = city
            }
        })
        view!!.findViewById<TextView>(R.id.tv_current_address).setOnClickListener {
            mCurrentAddressManager.showPickerView()
        }
    }

    companion object {
        /**
         * Puts the object under the "publishCarQo" key that onViewCreated reads. PublishCarQo must
         * be Serializable for putSerializable.
         */
        fun newInstance(
            publishCarQo: PublishCarQo
        ): DealInfoFragment {
            val fragment = DealInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable("publishCarQo", publishCarQo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
