/*
 * Lets the user build a travel post from either one video or up to nine images, some text and a
 * chosen location, then publish it. The request object is filled in stages: LiveEventBus observers
 * set in init supply the user's nickname, avatar and location, and publish copies in the text.
 * Publishing takes two requests: the picked media is uploaded as a multipart form, the returned
 * attachment list is stored on the request object, and only then is the travel note sent. The type
 * chosen in the popup sets how many items the grid accepts and whether text is required.
 */
package com.zenmetec.traveler.community.view

import android.Manifest
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.customview.BaseListPop
import com.zenmetec.traveler.common.customview.SnackBarUtil
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.dto.PoiDto
import com.zenmetec.traveler.common.dto.UserInfoDto
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.RequestManager
import com.zenmetec.traveler.common.myenum.AttachmentEnum
import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.qo.PublishTravelQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.pictureselector.FullyGridLayoutManager
import com.jalrivio.mvvmframex.base.pictureselector.GridImageAdapter
import com.jalrivio.mvvmframex.base.pictureselector.MediaManager
import com.jalrivio.mvvmframex.base.pictureselector.MultiResultCallback
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.rxjava.rxlife.RxLife
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import io.reactivex.rxjava3.functions.Consumer

import java.io.File

import rxhttp.wrapper.param.RxHttp

class PublishTravelActivity : BaseActivity() {

    /**
     * Null until a type is picked in the popup and storage permission is granted; publish refuses
     * to go on while it is null.
     */
    private var mAttachmentType: AttachmentEnum? = null
    private lateinit var adapter: GridImageAdapter
    private lateinit var selectAttachmentPop: BaseListPop
    /**
     * Choices shown by the popup, appended by initPop in the order VIDEO then IMAGE.
     */
    internal val mList = ArrayList<AttachmentEnum>()
    /**
     * Cleared and refilled on each upload attempt, so tapping publish again after a failure does
     * not send the same file twice.
     */
    private val files = mutableListOf<File>()
    /**
     * One instance for the activity's lifetime; a retry sends it again with its fields overwritten
     * rather than rebuilt.
     */
    private val publishTravelQo = PublishTravelQo()

    override fun getLayout(): Int {
        return R.layout.activity_publish_travel
    }

    override fun init() {
        // Nickname and avatar come from any UserInfoDto posted under this key while the activity
        // is alive; the observer is registered before requestUserInfo is called.
        LiveEventBus.get("EKEY_GET_USER_INFO", UserInfoDto::class.java).observe(this, object :
            Observer<UserInfoDto> {
            override fun onChanged(userInfoDto: UserInfoDto) {
                publishTravelQo.nickname = userInfoDto.nickName
                publishTravelQo.avatar = userInfoDto.avatarUrl
            }
        })
        RequestManager.requestUserInfo(mContext)
        initImage()

        // The label is set to the POI name here; publish later compares the label against the
        // placeholder string to decide whether a location was chosen.
        LiveEventBus.get("EKEY_ADD_LOCATION",PoiDto::class.java).observe(this,object :
            Observer<PoiDto> {
            override fun onChanged(poiDto: PoiDto) {
                findViewById<TextView>(R.id.tv_location).setText(poiDto.name)
                publishTravelQo.latitude = poiDto.latitude
                publishTravelQo.longitude = poiDto.longitude
                publishTravelQo.location = poiDto.name
            }
        })

        findViewById<LinearLayout>(R.id.ll_location).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ActivityManager.go2AddLocation(mContext)
            }
        })

        findViewById<TextView>(R.id.tv_publish).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                publish()
            }
        })
    }

    /**
     * Checks run in order: media present, text present for image posts only, then a location.
     * Video posts may be published with empty text.
     */
    private fun publish() {
        if (mAttachmentType == null || adapter.data.isEmpty()){
            Toast.makeText(this,"请上传视频或图片",Toast.LENGTH_SHORT).show()
            return
        }

        if (mAttachmentType == AttachmentEnum.IMAGE
            && TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text)){
            Toast.makeText(this,"请填写动态",Toast.LENGTH_SHORT).show()
            return
        }

        // If the label still shows the add_location resource text, no PoiDto has arrived yet.
        if (getString(R.string.add_location) == findViewById<TextView>(R.id.tv_location).text){
            Toast.makeText(this,"请添加位置",Toast.LENGTH_SHORT).show()
            return
        }
        publishTravelQo.content = findViewById<EditText>(R.id.et_content).text.toString()
        requestUploadFiles()
    }

    /**
     * Each selected item becomes one File from LocalMediaUtil.getPath. Three images give three
     * files, all sent under the same "files" key, with the enum's type sent as a string.
     */
    private fun requestUploadFiles() {
        files.clear()
        val lists = adapter.data
        for (media: LocalMedia in lists) {

            files.add(File(LocalMediaUtil.getPath(media)))
        }
        // The dialog stays up through both upload and publish. Only the error handlers dismiss it;
        // on success the activity finishes instead.
        mLoadingDialog.show()
        RxHttp.postForm(CommonApi.uploadMultiAttachment())
            .add("type",mAttachmentType?.type.toString())
            .addFile("files",files)
            .asResponseList(AttachmentDto::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                // The cast expects the parsed response list to be an ArrayList.
                publishTravelQo.attachmentQoList = it as ArrayList<AttachmentDto>
                requestPublish()
            },Consumer<Throwable> {
                mLoadingDialog.dismiss()
                // Blank messages and the literal "SUCCESS" are not shown; the loading dialog is
                // dismissed in every case.
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(
                        ErrorInfo(it).errorMsg,"SUCCESS")){
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Called only from the upload's success handler, so attachmentQoList is already set when the
     * note is sent.
     */
    private fun requestPublish(){
        CommunityApi.publishTravelNote(publishTravelQo)
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                Toast.makeText(this,"发布成功",Toast.LENGTH_SHORT).show()
                finish()
            },Consumer<Throwable> {
                mLoadingDialog.dismiss()
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(
                        ErrorInfo(it).errorMsg,"SUCCESS")){
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * The popup must exist before the adapter, because the add button's listener shows it.
     */
    private fun initImage() {
        initPop()
        // Four columns. The spacing decoration below also uses four, with 8dp converted to pixels.
        findViewById<RecyclerView>(R.id.rv_image).setLayoutManager(
            FullyGridLayoutManager(
                this,
                4,
                GridLayoutManager.VERTICAL,
                false
            )
        )
        findViewById<RecyclerView>(R.id.rv_image)
            .addItemDecoration(
                GridSpacingItemDecoration(
                    4,
                    ScreenUtils.dip2px(this, 8f),
                    false
                )
            )
        adapter = GridImageAdapter(this,object : GridImageAdapter.OnAddClickListener{
            override fun onAddPicClick() {
               // Empty grid: let the user choose video or images. Non-empty: only image posts with
               // fewer than nine items open the picker again. A post with its one video ignores
               // the tap.
               if (adapter.data.isEmpty()) {
                   selectAttachmentPop.show(findViewById<LinearLayout>(R.id.ll_content), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
               }else if (AttachmentEnum.IMAGE == mAttachmentType && adapter.data.size < 9){
                   MediaManager.addActivityMultiImage(this@PublishTravelActivity,MultiResultCallback(adapter))
               }
            }
        })
        findViewById<RecyclerView>(R.id.rv_image).setAdapter(adapter)

    }

    private fun initPop() {
        mList.add(AttachmentEnum.VIDEO)
        mList.add(AttachmentEnum.IMAGE)
        selectAttachmentPop = object : BaseListPop(mContext) {

            override fun getAdapter(): RecyclerView.Adapter<*> {
                return object : BaseAdapter<AttachmentEnum>(mList, R.layout.item_single_choice_pop) {
                    protected override fun onBindViewHolder(itemView: View, model: AttachmentEnum, position: Int) {
                        itemView.findViewById<TextView>(R.id.tv_apk).text = model.text
                    }
                }.setOnItemClickListener(object : OnItemClickListener<AttachmentEnum> {
                    override fun onItemClick(view: View, position: Int, model: AttachmentEnum) {
                        postPermission(model)
                    }
                })
            }
        }
    }

    /**
     * The explanation snackbar is shown only when permission is still missing, but the runtime
     * request always runs; both outcomes dismiss the snackbar.
     */
    internal fun postPermission(model: AttachmentEnum) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        val dialog = SnackBarUtil.show(
            this,
            getString(com.zenmetec.traveler.common.R.string.photo_title),
            getString(com.zenmetec.traveler.common.R.string.photo_title_content)
        )
        if (!AndPermission.hasPermissions(this, permissions)) {
            dialog.show()
        }
        AndPermission.with(this)
            .runtime()
            .permission(permissions)
            .onGranted(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    if (AttachmentEnum.VIDEO == model){
                        // Sets the grid's limit to 1 for video and 9 for images, the same limits
                        // onAddPicClick checks.
                        adapter.setSelectMax(1);
                        MediaManager.addActivitySingleVideo(this@PublishTravelActivity,MultiResultCallback(adapter))
                    }
                    if (AttachmentEnum.IMAGE == model){
                        adapter.setSelectMax(9);
                        MediaManager.addActivityMultiImage(this@PublishTravelActivity,MultiResultCallback(adapter))
                    }
                    // The type is stored once permission is granted, before any media comes back.
                    // publish() checks this field and that files were picked.
                    mAttachmentType = model
                    selectAttachmentPop.dismiss();
                    dialog.dismiss();
                }

            }).onDenied(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    Toast.makeText(this@PublishTravelActivity,"请前往设置开启存储权限",Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            })
            .start();

    }

    /**
     * Closes the popup if it is still open, so its window is not left showing after the activity
     * is destroyed.
     */
    override fun onDestroy() {
        if (selectAttachmentPop.isShowing){
            selectAttachmentPop.dismiss();
        }
        super.onDestroy()
    }
}
