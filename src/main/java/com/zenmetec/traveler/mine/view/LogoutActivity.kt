/*
 * Runs account deletion as two steps tied to an SMS code. Tapping tv_code with a non-empty
 * tv_phone asks MineApi for a code and, on success, starts mCodeTimer on that same tv_code view.
 * Tapping tv_logout with a non-empty et_code opens a confirm dialog, and its sure action calls
 * requestLogout. A successful deletion routes to login through CcCallManager and closes this
 * screen. Both requests are bound to this activity through RxLife.toMain.
 */
package com.zenmetec.traveler.mine.view

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.timer.CodeTimer
import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.api.MineApi
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.utils.ToastUtil
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer

class LogoutActivity : BaseActivity(){
    override fun getLayout(): Int {
        return R.layout.activity_logout
    }

    /**
     * Assigned in init before any click listener exists, so the success handler in requestCode can
     * rely on it being set.
     */
    private lateinit var mCodeTimer: CodeTimer
    override fun init() {
        // Built once and reused for every tv_logout tap; requestLogout reads et_code only when
        // sure is pressed, so edits made while the dialog is open are the ones sent.
        val logoutDialog = SureCancelDialog(mContext)
            .title("确定注销账号？")
            .onSureListener {
                requestLogout()
            }
        mCodeTimer = CodeTimer(mContext,findViewById<TextView>(R.id.tv_code))
        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            val phone = findViewById<EditText>(R.id.tv_phone)
            // Only emptiness is checked here; any non-empty text is sent as the phone number.
            if(!TextUtils.isEmpty(phone.text.toString())){
                requestCode()
            }else{
                ToastUtil.showToast(this,"请输入注销手机号")
            }
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            val codeInput = findViewById<EditText>(R.id.et_code)
            if(!TextUtils.isEmpty(codeInput.text.toString())){
                logoutDialog.show()
            }else{
                ToastUtil.showToast(this,"请输入验证码")
            }
        }
    }

    private fun requestLogout() {
        val codeInput = findViewById<EditText>(R.id.et_code)
        // Only the code goes to deleteAccount; the tv_phone number is not part of this request.
        MineApi.deleteAccount(codeInput.text.toString())
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                Toast.makeText(this,"申请注销成功",Toast.LENGTH_SHORT).show()
                CcCallManager.go2Login()
                finish()
            }, Consumer {
                // A failure toasts only when its message is non-blank and not exactly "SUCCESS";
                // otherwise it passes silently and the screen stays open.
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS")) {
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg,Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun requestCode() {
        val phone = findViewById<EditText>(R.id.tv_phone)
        MineApi.getAuthSmsCode(phone.text.toString())
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                mCodeTimer.start()
                Toast.makeText(this,"验证码已发送",Toast.LENGTH_SHORT).show()
            }, Consumer {
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS")) {
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg,Toast.LENGTH_SHORT).show()
                }
            })
    }
}
