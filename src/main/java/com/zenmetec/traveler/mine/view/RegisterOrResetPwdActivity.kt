/*
 * One screen handles both account registration and password reset, and the "tag" string extra
 * picks the mode in init. init sets the title and button text for that mode, shows the
 * privacy-policy row only when registering, and wires the code and submit buttons. requestCode
 * asks the server to send an SMS code to the entered phone. requestRegisterOrResetPwd checks that
 * phone, code and password are non-empty, copies them into the shared query object, and calls the
 * API for the current mode. On success it closes the screen.
 */
package com.zenmetec.traveler.mine.view

import android.text.TextUtils
import android.view.View

import com.zenmetec.traveler.common.timer.CodeTimer
import com.zenmetec.traveler.common.view.PrivacyTextActivity
import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.qo.RegisterOrResetPwdQo
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.activity_register_resetpwd.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterOrResetPwdActivity : BaseActivity() {

    private lateinit var codeTimer: CodeTimer
    private val registerOrResetPwdQo = RegisterOrResetPwdQo()

    /**
     * Stays empty until init runs. A value other than "register" or "reset_pwd" keeps the default
     * title, and submit then does nothing after the field checks.
     */
    private var tag = ""

    override fun getLayout(): Int {
        return R.layout.activity_register_resetpwd
    }

    override fun init() {
        // The !! throws if the extra is missing, so every caller must pass "tag".
        tag = intent.getStringExtra("tag")!!

        if ("register" == tag) {
            header.setTitle(R.string.register)
            tv_register_resetpwd.text = getString(R.string.register)
            ll_privacy_policy.visibility = View.VISIBLE
            tv_privacy_policy.setOnClickListener {
                //隐私协议
                startActivity<PrivacyTextActivity>("title" to "隐私协议")
            }
            tv_user_protocol.setOnClickListener {
                //用户协议
                startActivity<PrivacyTextActivity>("title" to "用户协议")
            }
        }

        if ("reset_pwd" == tag) {
            header.setTitle(R.string.reset_password)
            tv_register_resetpwd.text = getString(R.string.reset_password)
        }

        // The timer is created before the click listeners are set, so requestCode can always start
        // it.
        codeTimer = CodeTimer(mContext, tv_code)

        tv_code.setOnClickListener {
            requestCode()
        }

        tv_register_resetpwd.setOnClickListener {
            requestRegisterOrResetPwd()
        }
    }

    private fun requestRegisterOrResetPwd() {
        var phone = et_phone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.phone_hint))
            return
        }
        var code = et_code.text.toString()
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.code_hint))
            return
        }
        var password = et_pwd.text.toString()
        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.password_hint))
            return
        }
        // One query object is reused across taps, and each submit overwrites all three fields.
        registerOrResetPwdQo.mobile = phone
        registerOrResetPwdQo.smsCode = code
        registerOrResetPwdQo.password = password

        if ("register" == tag) {
            // This consent check runs after the fields are copied, so the object holds the latest
            // input even when submission is refused.
            if (!cb_privacy_policy.isChecked) {
                toast("请阅读并同意《隐私政策》和《用户协议》")
                return
            }
            // RxLife.toMain delivers the result on the main thread and ties the subscription to
            // this activity's lifecycle.
            MineApi.register(registerOrResetPwdQo)
                    .to(RxLife.toMain(this))
                    .subscribe(Consumer {
                        toast("注册成功")
                        finish()
                    }, Consumer<Throwable> {
                        // ErrorInfo is built anew on each access. The toast shows only when the
                        // message is non-blank and not exactly "SUCCESS", so a failure reported
                        // with that text stays silent.
                        if (!(ErrorInfo(it).errorMsg.isBlank() || TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))) {
                            mContext.toast(ErrorInfo(it).errorMsg)
                        }
                    })
        }
        if ("reset_pwd" == tag) {
            MineApi.resetPwd(registerOrResetPwdQo)
                    .to(RxLife.toMain(this))
                    .subscribe(Consumer {
                        toast("重置密码成功")
                        finish()
                    }, Consumer<Throwable> {
                        if (!(ErrorInfo(it).errorMsg.isBlank() || TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))) {
                            mContext.toast(ErrorInfo(it).errorMsg)
                        }
                    })
        }
    }

    private fun requestCode() {
        var phone = et_phone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.phone_hint))
            return
        }
        MineApi.getSmsCode(phone)
                .to(RxLife.toMain(this))
                .subscribe(Consumer {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send never starts it.
                    codeTimer.start()
                    toast("短信验证码已发送")
                }, Consumer<Throwable> {
                    if (!(ErrorInfo(it).errorMsg.isBlank() || TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))) {
                        mContext.toast(ErrorInfo(it).errorMsg)
                    }
                })
    }
}
