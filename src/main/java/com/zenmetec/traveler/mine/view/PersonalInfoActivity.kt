/*
 * Shows the signed-in user's avatar, nickname, gender, mobile number and membership, and lets the
 * user change the first three. User data arrives only through an event-bus key after
 * RequestManager is asked to fetch it, and each delivery seeds the shared update request object.
 * Nickname and gender edits change that object and send the whole object at once. An avatar change
 * picks an image and uploads it, then sends the update when the upload event returns the file
 * address.
 */
package com.zenmetec.traveler.mine.view

import android.Manifest
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.zenmetec.traveler.common.customview.Avatar
import com.zenmetec.traveler.common.customview.SnackBarUtil
import com.zenmetec.traveler.common.R as CommonR
import com.zenmetec.traveler.common.dto.UserInfoDto
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.RequestManager
import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.myenum.GenderEnum
import com.zenmetec.traveler.mine.qo.UpdateUserQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.EditDialog
import com.jalrivio.mvvmframex.base.customview.dialog.OnSureClickListener
import com.jalrivio.mvvmframex.base.pictureselector.MediaManager
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.yanzhenjie.permission.AndPermission

import java.io.File

/**
 * @name PersonalInfoActivity
 * @description 个人信息页面
 */
class PersonalInfoActivity: BaseActivity() {
    /**
     * 修改用户信息请求实体
     */
    private val mUpdateUserQo = UpdateUserQo()
    /**
     * 性别选择器元素列表数据
     */
    private var mGenderData  = listOf<GenderEnum>()
    /**
     * 头像图片上传列表
     */
    private val mFileList = ArrayList<File>()

    override fun getLayout(): Int {
        return R.layout.activity_personal_info
    }

    /**
     * Both observers are tied to this activity's lifecycle, and the fetch is only started after
     * the user-info observer is registered, because the result comes back as an event rather than
     * as a return value.
     */
    override fun init() {
        // 监听用户信息
        LiveEventBus.get("EKEY_GET_USER_INFO", UserInfoDto::class.java).observe(this, Observer { userInfo ->
            refreshUserInfo(userInfo)
        })
        // 请求用户信息
        RequestManager.requestUserInfo(mContext)
        // EventBus监听上传文件列表，设置头像第一个文件地址
        LiveEventBus.get("EKEY_UPLOAD_FILE", List::class.java).observe(this, Observer {
            // Only the first entry is read, which matches updateAvatar, since it always uploads a
            // list holding exactly one file.
            mUpdateUserQo.avatarUrl = it[0] as String
            // 用户信息更新
            RequestManager.requestUpdateUserInfo(
                mContext,
                mUpdateUserQo
            )
        })
        // 头像选择图片
        findViewById<Avatar>(R.id.iv_avatar).setOnClickListener {
            // 存储权限申请
            if (AndPermission.hasPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                updateAvatar()
            } else {
                // The snackbar explains why storage access is needed while the system prompt is
                // open, and it is dismissed whether the request is granted or denied.
                val dialog = SnackBarUtil.show(
                    this,
                    getString(CommonR.string.camera_read_title),
                    getString(CommonR.string.photo_title_content)
                )
                dialog.show()
                AndPermission.with(this)
                    .runtime()
                    .permission(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    )
                    .onGranted { dialog.dismiss()
                        // 打开图库，只支持单张图片选择
                        updateAvatar()
                    }
                    .onDenied { dialog.dismiss()
                        Toast.makeText(
                            this,
                            "请前往设置开启相机和存储权限",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    .start()
            }
        }
        // 昵称修改
        val nicknameDialog = EditDialog(mContext)
            .title("修改昵称")
            .hint("请输入昵称")
            .onSureListener(object: OnSureClickListener {
                // The label changes at once, without waiting for the server's reply, and the
                // update sends every field held in mUpdateUserQo, not just the nickname.
                override fun onSureClick(view: View, content: String) {
                    val tvNickname = findViewById<TextView>(R.id.tv_nickname)
                    tvNickname.text = content
                    mUpdateUserQo.nickName = content
                    RequestManager.requestUpdateUserInfo(
                        mContext,
                        mUpdateUserQo
                    )
                }
            })
        findViewById<ConstraintLayout>(R.id.cl_nickname).setOnClickListener {
            // The dialog is filled with the nickname last fetched or last submitted, since both
            // paths write mUpdateUserQo.nickName.
            nicknameDialog.content(mUpdateUserQo.nickName)
            nicknameDialog.show()
        }
        // 性别修改
        mGenderData = GenderEnum.values().toList()
        // option1 indexes mGenderData, the same list handed to setPicker below, so the positions
        // line up; for example, picking the second row uses GenderEnum.values()[1] for both the
        // label and the type sent.
        val genderPicker = OptionsPickerBuilder(this) { option1, _, _, _ ->
            val tvGender = findViewById<TextView>(R.id.tv_gender)
            // 设置文本内容
            tvGender.text = mGenderData[option1].text
            // 设置mUpdateUserQo性别的值
            mUpdateUserQo.gender = mGenderData[option1].type
            // 用户信息更新
            RequestManager.requestUpdateUserInfo(
                mContext,
                mUpdateUserQo
            )
        }.build<GenderEnum>()
        genderPicker.setPicker(mGenderData)
        findViewById<ConstraintLayout>(R.id.cl_gender).setOnClickListener {
            genderPicker.show()
        }
    }

    /**
     * 更新头像
     */
    fun updateAvatar() {
        // The picker is set to a single image, so result[0] is the only selection.
        MediaManager.addActivitySingleImage(this, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>) {
                // Clearing first keeps the upload list to just the newly chosen file on each pick.
                mFileList.clear()
                mFileList.add(File(LocalMediaUtil.getPath(result[0])))
                RequestManager.uploadFiles(mContext, mFileList)
            }
            override fun onCancel() {}
        })
    }

    /**
     * 刷新用户数据
     * @param userInfo 用户数据
     */
    private fun refreshUserInfo(userInfo: UserInfoDto) {
        // 初始化需要上传用户更新的数据
        mUpdateUserQo.id = userInfo.id
        // These copies make later single-field edits resend the other current values unchanged,
        // instead of leaving them unset.
        mUpdateUserQo.avatarUrl = userInfo.avatarUrl
        mUpdateUserQo.nickName = userInfo.nickName
        mUpdateUserQo.gender = userInfo.gender
        // 用户头像
        findViewById<Avatar>(R.id.iv_avatar).setAvatar(userInfo.avatarUrl, InfoManager.isCompanyRole(userInfo.roles))
        // 昵称
        val tvNickname = findViewById<TextView>(R.id.tv_nickname)
        tvNickname.text = userInfo.nickName
        // 性别
        val tvGender = findViewById<TextView>(R.id.tv_gender)
        // Only the string "1" shows 男, and any other value, including null, shows 女.
        tvGender.text = if (userInfo.gender == "1") "男" else "女"
        // 手机号
        val tvMobile = findViewById<TextView>(R.id.tv_mobile)
        tvMobile.text = userInfo.mobile
        // 会员
        val tvMember = findViewById<TextView>(R.id.tv_member)
        // The membership text is the description of whatever role InfoManager derives from the
        // user info.
        tvMember.text = InfoManager.getUserRole(userInfo).description
    }
}
