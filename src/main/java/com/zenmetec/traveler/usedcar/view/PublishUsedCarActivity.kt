/*
 * Runs a four-step wizard for publishing or editing a used car listing. One PublishCarQo instance
 * is handed to every step fragment, checked by next() and finally sent by publish(). init() shows
 * step 0 and, when a carId extra is present, loads that car and copies it into the shared object.
 * next() checks the current step's fields and then either moves forward or, on the last step,
 * submits. toPrevious() moves back, or on step 0 offers to save a draft. Every step change calls
 * updateUI() to swap the fragment.
 */
package com.zenmetec.traveler.usedcar.view

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.rxLifeScope
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.api.UsedCarApi
import com.zenmetec.traveler.usedcar.dto.CarDetailDto
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.ResponseParser
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_publish_usedcar.*
import org.jetbrains.anko.startActivity
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import java.io.File

/**
 * 发布二手车
 */
class PublishUsedCarActivity : BaseActivity() {

    /**
     * The single form object for all steps: each fragment gets this same reference, and publish()
     * serializes the whole object, so it must not be replaced by a new instance.
     */
    private val mPublishCarQo: PublishCarQo = PublishCarQo()
    /**
     * Titles for the header, indexed by mCurrentIndex; updateUI() reads entries 0 to 3, so the
     * array needs at least four.
     */
    private lateinit var mStepLabels: Array<String>
    /**
     * Current wizard step, 0 to 3. Only next() and toPrevious() change it, and each change is
     * followed by updateUI().
     */
    private var mCurrentIndex: Int = 0

    /**
     * Button text and title are set only in updateUI() to match the step chosen there.
     */
    private lateinit var mNextText: String
    private lateinit var mTitle: String
    /**
     * The fragment last placed in fl_fragment; updateUI() and requestCarDetail() both replace it.
     */
    private lateinit var mFragment: Fragment

    override fun getLayout(): Int = R.layout.activity_publish_usedcar

    override fun init() {
        mStepLabels = resources.getStringArray(R.array.stepLabels)
        updateUI()

        // A missing or empty carId means a new listing, so no detail request is made and the form
        // stays at its defaults.
        val carId = intent?.getStringExtra("carId") ?: ""
        if (!TextUtils.isEmpty(carId)) {
            requestCarDetail(carId)
        }

        // The header back arrow steps back instead of closing, so step 0 can offer the draft
        // dialog.
        header.findViewById<View>(R.id.iv_back).setOnClickListener {
            toPrevious()
        }

        tv_next.setOnClickListener {
            next()
        }
    }

    /**
     * 更新UI
     */
    private fun updateUI() {
        // Header title and step indicator both follow mCurrentIndex, so they always show the same
        // step.
        mTitle = mStepLabels[mCurrentIndex]
        header.setTitle(mTitle)
        step_indicator.setCurrentStep(mCurrentIndex)

        // Each step gets a new fragment instance built on the shared mPublishCarQo, so values
        // entered on earlier steps carry forward.
        when (mCurrentIndex) {
            0 -> {
                mFragment = ConfigInfoFragment.newInstance(mPublishCarQo)
                mNextText = "保存并下一步"
            }
            1 -> {
                mFragment = DealInfoFragment.newInstance(mPublishCarQo)
                mNextText = "下一步"
            }
            2 -> {
                mFragment = UploadDocFragment.newInstance(mPublishCarQo)
                mNextText = "提交资料"
            }
            3 -> {
                mFragment = ConfirmFragment.newInstance(mPublishCarQo)
                mNextText = "确认提交"
            }
        }
        // replace() removes the previous step's fragment, so only one step fragment is ever in
        // fl_fragment.
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragment).commit()

        tv_next.text = mNextText
    }

    /**
     * 获取车辆详情
     */
    private fun requestCarDetail(carId: String) {
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        UsedCarApi.getCarDetail(carId)
            .to(RxLife.toMain(this))
            .subscribe({ carDto ->
                updateData(carDto)
                // Once the detail is copied, the step 0 fragment is rebuilt so it is created from
                // the filled-in object rather than the empty one.
                mFragment = ConfigInfoFragment.newInstance(mPublishCarQo)
                supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragment).commit()
            }, { error ->
                if (ErrorInfo(error).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(error).errorMsg, "SUCCESS")) {
                    // The error text is shown unless it is blank or equals "SUCCESS".
                    Toast.makeText(mContext, ErrorInfo(error).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 更新数据
     */
    private fun updateData(carDto: CarDetailDto) {
        // Server detail fields are copied one by one into the shared object that the fragments and
        // publish() use.
        mPublishCarQo.id = carDto.id
        mPublishCarQo.title = carDto.title
        mPublishCarQo.brand = carDto.brand
        mPublishCarQo.type = carDto.type
        mPublishCarQo.model = carDto.model
        mPublishCarQo.detailParams = carDto.detailParams

        mPublishCarQo.registrationProvince = carDto.registrationProvince
        mPublishCarQo.registrationCity = carDto.registrationCity
        mPublishCarQo.firstRegistrationTime = carDto.firstRegistrationTime
        mPublishCarQo.totalMileage = carDto.totalMileage
        mPublishCarQo.currentProvince = carDto.currentProvince
        mPublishCarQo.currentCity = carDto.currentCity
        mPublishCarQo.changeNumber = carDto.changeNumber
        mPublishCarQo.degreeOldNew = carDto.degreeOldNew
        mPublishCarQo.description = carDto.description
        mPublishCarQo.originalPrice = carDto.originalPrice
        mPublishCarQo.expectPrice = carDto.expectPrice
        mPublishCarQo.contact = carDto.contact

        // Old and new image lists start from the same server list, so publish() finds no image
        // changes until the user edits the new list.
        mPublishCarQo.oldCarImages = carDto.motorhomeAttachmentDTOS
        mPublishCarQo.newCarImages = carDto.motorhomeAttachmentDTOS

        // Only the first two certificate entries are used: index 0 fills both front slots and
        // index 1 both back slots. Any further entries are ignored, and with fewer than two the
        // remaining slots keep their defaults.
        carDto.certAttachmentDTOS.forEachIndexed { i, attachmentDto ->
            when (i) {
                0 -> {
                    mPublishCarQo.oldCarDocFrontAttachment = attachmentDto.clone()
                    mPublishCarQo.newCarDocFrontAttachment = attachmentDto.clone()
                }
                1 -> {
                    mPublishCarQo.oldCarDocBackAttachment = attachmentDto.clone()
                    mPublishCarQo.newCarDocBackAttachment = attachmentDto.clone()
                }
            }
        }

        mPublishCarQo.realName = carDto.realName
        mPublishCarQo.idCardNo = carDto.idCardNo
    }

    /**
     * 点击上一步
     */
    private fun toPrevious() {
        // Going back from steps 1 to 3 only rebuilds the earlier fragment; the values already
        // entered stay in the shared object.
        if (mCurrentIndex > 0) {
            mCurrentIndex--
            updateUI()
        } else {
            // On step 0 the user chooses between saving a draft and leaving without saving.
            SureCancelDialog(mContext)
                .title("提示")
                .content("是否保存为草稿？保存的草稿可在我的-我的二手房车中查看")
                .cancelText("不保存")
                .sureText("保存")
                .onSureListener {
                    //保存草稿处理
                    mPublishCarQo.reviewState = 0
                    // A draft goes through the same upload and submit path as a final submission;
                    // only reviewState differs, 0 here and 1 in next().
                    publish()
                }.onCancelListener {
                    // Leaving without saving closes the screen and sends nothing to the server.
                    finish()
                }
                .show()
        }
    }

    /**
     * 保存草稿/提交车辆信息
     */
    private fun publish() {
        // rxLifeScope ties the coroutine to this activity. Any exception thrown by the uploads or
        // by publishCar() goes to the second lambda.
        rxLifeScope.launch({
            mLoadingDialog.show()

            //1旧车图片和新车图片相比较，多余的就是要删除的图片，相同的就是要展示的图片，添加的图片就是新车图片中没在旧车图片中有的图片
            val removeAttachmentDTOS = arrayListOf<AttachmentDto>()

            // Images present in both lists are kept unchanged. For example, old [A,B,C] and new
            // [B,C,D] give intersection [B,C], new images [D] and removed images [A].
            val intersectionCarImages = arrayListOf<AttachmentDto>()
            intersectionCarImages.addAll(mPublishCarQo.oldCarImages)
            intersectionCarImages.retainAll(mPublishCarQo.newCarImages)    //交集

            // Only new images that are not in the intersection are uploaded, as local files built
            // from their url.
            val addCarImages = arrayListOf<AttachmentDto>()
            addCarImages.addAll(mPublishCarQo.newCarImages)
            addCarImages.removeAll(intersectionCarImages)   //新车图片中没在旧车图片中有的图片

            // A document side is re-uploaded only when its old and new attachments compare unequal
            // with !=. In that case the new url is taken as a local file, and the old attachment
            // is queued for removal.
            val addCarDocImages = arrayListOf<File>()
            // 判断前本
            if (mPublishCarQo.oldCarDocFrontAttachment != mPublishCarQo.newCarDocFrontAttachment) {
                addCarDocImages.add(File(mPublishCarQo.newCarDocFrontAttachment.url))
                removeAttachmentDTOS.add(mPublishCarQo.oldCarDocFrontAttachment)
            }
            // 判断背本
            if (mPublishCarQo.oldCarDocBackAttachment != mPublishCarQo.newCarDocBackAttachment) {
                addCarDocImages.add(File(mPublishCarQo.newCarDocBackAttachment.url))
                removeAttachmentDTOS.add(mPublishCarQo.oldCarDocBackAttachment)
            }

            // Old images missing from the intersection are queued for removal together with any
            // replaced documents.
            val removeCarImages = arrayListOf<AttachmentDto>()  //去除公共图片，旧车图片中多余的图片
            removeCarImages.addAll(mPublishCarQo.oldCarImages)
            removeCarImages.removeAll(intersectionCarImages)
            removeAttachmentDTOS.addAll(removeCarImages)

            // Server paths returned by the uploads are wrapped here; car images are tagged 1 and
            // documents 2, both linked to mPublishCarQo.id.
            val addAttachmentDTOS = arrayListOf<AttachmentDto>()
            // 1上传车辆图片
            val carImages = uploadCarImages(addCarImages)
            for (carImage in carImages) {
                // The attachment id is left empty for newly uploaded files.
                val attachment = AttachmentDto("", mPublishCarQo.id, 1, carImage)
                addAttachmentDTOS.add(attachment)
            }

            // 2上传证件
            if (addCarDocImages.isNotEmpty()) {
                // Document upload runs only when a side changed, while the car image upload above
                // runs every time, even with an empty list.
                val docImages = uploadCarDocImages(addCarDocImages)
                for (docImage in docImages) {
                    val attachment = AttachmentDto("", mPublishCarQo.id, 2, docImage)
                    addAttachmentDTOS.add(attachment)
                }
            }

            // These two lists are written into the object before serialization, so publishCar()
            // sends them in the same JSON.
            mPublishCarQo.addAttachmentDTOS = addAttachmentDTOS
            mPublishCarQo.removeAttachmentDTOS = removeAttachmentDTOS

            //3提交车辆信息
            // A false answer is a failed submit: no refresh, and the screen stays open.
            if (!publishCar()) {
                // The loading dialog is dismissed on every exit path: here, after success, and in
                // the error lambda.
                mLoadingDialog.dismiss()
                Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // The list refresh is posted only after publishCar() succeeds, so a failed submit does
            // not trigger it.
            LiveEventBus.get<Boolean>("EKEY_UPDATE_CAR_LIST").post(true)   //通知更新

            // The success screen opens and this activity closes, so going back does not return to
            // the form.
            mLoadingDialog.dismiss()
            startActivity<PublishSuccessActivity>()
            finish()

        }, { error ->
            mLoadingDialog.dismiss()
            // The same error-text filter as in requestCarDetail() is used.
            if (ErrorInfo(error).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(error).errorMsg, "SUCCESS")) {
                Toast.makeText(mContext, ErrorInfo(error).errorMsg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 上传图片
     */
    private suspend fun uploadCarImages(addCarImages: ArrayList<AttachmentDto>): List<String> {
        // Each attachment url is treated as a local file path. All files go in one multipart
        // request under the "files" field.
        val imageFiles = arrayListOf<File>()
        addCarImages.forEach {
            imageFiles.add(File(it.url))
        }
        // The response is parsed as a list of server paths, which publish() wraps as car image
        // attachments.
        return RxHttp.postForm(CommonApi.uploadFiles())
            .addFile("files", imageFiles)
            .toParser(object : ResponseParser<List<String>>() {}).await()
    }

    /**
     * 上传证件
     */
    private suspend fun uploadCarDocImages(addCarDocImages: ArrayList<File>): List<String> {
        // Uses the same upload endpoint as car images; the order of the returned paths decides the
        // order of the document attachments.
        return RxHttp.postForm(CommonApi.uploadFiles())
            .addFile("files", addCarDocImages)
            .toParser(object : ResponseParser<List<String>>() {}).await()
    }

    /**
     * 提交车辆信息
     */
    private suspend fun publishCar(): Boolean {
        // The whole shared object, including reviewState and both attachment lists, is serialized
        // by Gson and posted as JSON. The Boolean answer decides between success and the failure
        // toast.
        return RxHttp.postJson(UsedCarApi.publish())
            .addAll(GsonUtil.toJson(mPublishCarQo))
            .toParser(object : ResponseParser<Boolean>() {}).await()
    }


    /**
     * 点击下一步
     */
    private fun next() {
        // Each case checks only its own step's fields and returns at the first missing one, so the
        // user sees one message at a time.
        when (mCurrentIndex) {
            0 -> {
                if (TextUtils.isEmpty(mPublishCarQo.brand)) {
                    Toast.makeText(this, "请填写房车品牌", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(mPublishCarQo.type)) {
                    Toast.makeText(this, "请选择所选类型", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(mPublishCarQo.model)) {
                    Toast.makeText(this, "请填写房车车型", Toast.LENGTH_SHORT).show()
                    return
                }
                // The title is built from brand and model, for example "A" and "B" give "A B". It
                // is rebuilt each time step 0 passes.
                mPublishCarQo.title = mPublishCarQo.brand + " " + mPublishCarQo.model
            }
            1 -> {
                if (TextUtils.isEmpty(mPublishCarQo.registrationCity)) {
                    Toast.makeText(this, "请选择上牌省市", Toast.LENGTH_SHORT).show()
                    return
                }
                // Unset numbers use sentinels: 0L for the first registration time and -1 for
                // mileage, transfer count and prices.
                if (mPublishCarQo.firstRegistrationTime == 0L) {
                    Toast.makeText(this, "请选择首次上牌时间", Toast.LENGTH_SHORT).show()
                    return
                }
                if (mPublishCarQo.totalMileage == -1) {
                    Toast.makeText(this, "请填写当前行驶里程", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(mPublishCarQo.currentCity)) {
                    Toast.makeText(this, "请选择当前车辆所在地", Toast.LENGTH_SHORT).show()
                    return
                }
                if (mPublishCarQo.changeNumber == -1) {
                    Toast.makeText(this, "请填写过户次数", Toast.LENGTH_SHORT).show()
                    return
                }
                // An unpicked choice is left empty.
                if (TextUtils.isEmpty(mPublishCarQo.degreeOldNew)) {
                    Toast.makeText(this, "请选择新旧程度", Toast.LENGTH_SHORT).show()
                    return
                }
                // Checks the new image list, the one publish() diffs against the old list.
                if (mPublishCarQo.newCarImages.isEmpty()) {
                    Toast.makeText(this, "请上传车辆图片", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(mPublishCarQo.description)) {
                    Toast.makeText(this, "请填写车辆描述", Toast.LENGTH_SHORT).show()
                    return
                }
                if (mPublishCarQo.originalPrice == -1) {
                    Toast.makeText(this, "请填写原价", Toast.LENGTH_SHORT).show()
                    return
                }
                if (mPublishCarQo.expectPrice == -1) {
                    Toast.makeText(this, "请填写期望售价", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(mPublishCarQo.contact)) {
                    Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            2 -> {
                if (TextUtils.isEmpty(mPublishCarQo.realName)) {
                    Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(mPublishCarQo.idCardNo)) {
                    Toast.makeText(this, "请填写身份证号", Toast.LENGTH_SHORT).show()
                    return
                }
                // Each document side must have a url before leaving step 2.
                if (TextUtils.isEmpty(mPublishCarQo.newCarDocFrontAttachment.url)) {
                    Toast.makeText(this, "请上传行驶本正本", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(mPublishCarQo.newCarDocBackAttachment.url)) {
                    Toast.makeText(this, "请上传行驶本背本", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            3 -> {
                // The last step checks only the title.
                if (TextUtils.isEmpty(mPublishCarQo.title)) {
                    Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }
        // Steps 0 to 2 advance. Step 3 sets reviewState to 1 and submits through publish()
        // instead.
        if (mCurrentIndex < 3) {
            mCurrentIndex++
            updateUI()
        } else {
            mPublishCarQo.reviewState = 1
            publish()
        }
    }

}
