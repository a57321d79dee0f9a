/*
 * Wraps common backend calls for Android screens. Each function starts an Rx request and binds it
 * to the caller's activity lifecycle on the main thread. It then stores the result in InfoManager,
 * republishes it on LiveEventBus or shows a toast. Every function expects a Context that is a
 * BaseActivity, because each one casts it before subscribing. Failures are handled the same way
 * throughout: the ErrorInfo message is toasted unless it is blank or exactly "SUCCESS". No
 * function returns its result, so callers read results by observing the event keys.
 */
package com.zenmetec.traveler.common.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.dto.UpdateApkDto
import com.zenmetec.traveler.common.dto.UserInfoDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import java.io.File

object RequestManager {

    /**
     * 检查订单支付状态
     */
    fun requestCheckOrderState(context: Context, payOrderId: String) {
        // The cast throws ClassCastException if the context is not a BaseActivity. RxLife.toMain
        // disposes the request when that activity's lifecycle ends, so no callback runs after that
        // point.
        context.let { _context ->
            CommonApi.checkOrderState(payOrderId)
                .to(RxLife.toMain((_context as BaseActivity)))
                .subscribe({
                    // 成功结果无需处理
                }, {
                    // A failure whose message is blank or equals "SUCCESS" is dropped without any
                    // toast, so the user sees nothing for it.
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(_context, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * 客服热线
     */
    fun requestServicePhone(context: Context) {
        context.let { _context ->
            CommonApi.getServicePhone()
                .to(RxLife.toMain((_context as BaseActivity)))
                .subscribe({
                    // Only the first entry's phone number is kept. An empty list leaves
                    // InfoManager unchanged.
                    if (it.isNotEmpty()) {
                        InfoManager.saveServiceLine(it[0].phoneNumber)
                    }
                }, {
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(_context, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * 修改用户信息
     */
    fun requestUpdateUserInfo(context: Context, any: Any) {
        context.let { _context ->
            CommonApi.updateUserInfo(any)
                .to(RxLife.toMain((_context as BaseActivity)))
                .subscribe({
                    // After a successful update the profile is fetched again, so subscribers to
                    // "EKEY_GET_USER_INFO" receive the refreshed user data rather than the update
                    // response.
                    requestUserInfo(_context)
                }, {
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(_context, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * 获取用户信息
     */
    fun requestUserInfo(context: Context) {
        context.let { _context ->
            CommonApi.getUserInfo()
                .to(RxLife.toMain((_context as BaseActivity)))
                .subscribe({
                    // The id is saved before the event is posted, so it is already stored by the
                    // time observers are notified.
                    InfoManager.saveUserId(it.id)
                    LiveEventBus.get<UserInfoDto>("EKEY_GET_USER_INFO").post(it)
                }, {
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(_context, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * 版本更新
     */
    fun updateApk(context: Context) {
        context.let { _context ->
            val updateApkDto = UpdateApkDto()
            // The version fields are fixed in code rather than read from the installed build, so
            // every call submits the same record.
            updateApkDto.versionCode = 48
            updateApkDto.versionName = "1.4.7"
            updateApkDto.updateUrl = "http://apk-host.example/files/storagegroup/M00/00/00/wKgBCl8fhZ-AQkueAgLzYGFE9h4238.apk"
            updateApkDto.updateContent = "完善社区功能"
            // The DTO is serialized to JSON and its fields are added to the JSON body. The Boolean
            // in the response is never inspected, so any successful response shows the toast.
            RxHttp.postJson(CommonApi.updateApk())
                .addAll(GsonUtil.toJson(updateApkDto))
                .asResponse(Boolean::class.java)
                .to(RxLife.toMain((_context as BaseActivity)))
                .subscribe({
                    Toast.makeText(_context, "更新成功", Toast.LENGTH_SHORT).show()
                }, {
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(_context, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * 上传图片
     */
    fun uploadImages(context: Context, files: List<File>) {
        context.let { _context ->
            RxHttp.postForm(CommonApi.uploadImages())
                .addFile("files", files)
                .asResponseList(String::class.java)
                .to(RxLife.toMain((_context as BaseActivity)))
                .subscribe({
                    // An empty list is only logged, so observers of "EKEY_UPLOAD_FILE" get no
                    // event in that case.
                    if (it.isNotEmpty()) {
                        LiveEventBus.get<List<String>>("EKEY_UPLOAD_FILE").post(it)
                    } else {
                        Log.d("uploadFiles", "请求成功，但返回的文件集合为空")
                    }
                }, {
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(_context, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }


    /**
     * 上传文件
     */
    fun uploadFiles(context: Context, files: List<File>) {
        context.let { _context ->
            RxHttp.postForm(CommonApi.uploadFiles())
                .addFile("files", files)
                .asResponseList(String::class.java)
                .to(RxLife.toMain((_context as BaseActivity)))
                .subscribe({
                    // This uses the same event key as uploadImages, so an observer of
                    // "EKEY_UPLOAD_FILE" cannot tell which upload produced a given list of
                    // strings.
                    if (it.isNotEmpty()) {
                        LiveEventBus.get<List<String>>("EKEY_UPLOAD_FILE").post(it)
                    } else {
                        Log.d("uploadFiles", "请求成功，但返回的文件集合为空")
                    }
                }, {
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(_context, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

}
