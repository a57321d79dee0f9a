/*
 * Drives a login screen that switches between username-plus-password and phone-plus-SMS-code
 * sign-in over the same two input fields. The isPassword flag chooses the mode, and refreshView
 * relabels and reconfigures the fields whenever it flips. requestCode sends an SMS code request
 * and starts a countdown on the code button. requestLogin checks that the agreement checkbox is
 * ticked and both fields are filled, then builds a mode-specific parameter map for MineApi.login
 * and passes the result to LoginManager. Going back also posts true on a LiveEventBus key.
 */
package com.zenmetec.traveler.mine.view

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.InputType
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.zenmetec.traveler.common.timer.CodeTimer
import com.zenmetec.traveler.common.view.PrivacyTextActivity
import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.manager.LoginManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity(){
    /**
     * True selects password login and false selects SMS-code login; the screen starts in password
     * mode.
     */
    private var isPassword = true

    private lateinit var codeTimer: CodeTimer
    
    /**
     * Reused for every login attempt, so requestLogin clears it before filling it in.
     */
    private val mParamMap = HashMap<String, String>()

    override fun getLayout(): Int {
        return R.layout.activity_login
    }

    @SuppressLint("ResourceAsColor")
    override fun init() {
        findViewById<Header>(R.id.header).setIvBackVisible(false)
        // Created before any click listener is attached, because requestCode relies on this
        // lateinit field being set.
        codeTimer = CodeTimer(mContext, findViewById(R.id.tv_code))
        findViewById<TextView>(R.id.tv_type).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Applies the initial password-mode layout before the toggle can change it.
        refreshView()

        // Each tap flips the mode and rebuilds labels, hints and input types, but leaves the typed
        // text in place.
        findViewById<TextView>(R.id.tv_type).setOnClickListener {
            isPassword = !isPassword
            refreshView()
        }

        findViewById<CheckBox>(R.id.cb_pwd).setOnCheckedChangeListener { _, _ ->
            showOrHidePwd()
        }

        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            requestCode()
        }

        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            requestLogin()
        }

        setProtocol()

       findViewById<TextView>(R.id.tv_register_resetpwd).setOnClickListener {
           startActivity<RegisterOrResetPwdActivity>("tag" to "register")
       }

        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            startActivity<RegisterOrResetPwdActivity>("tag" to "reset_pwd")
        }
    }

    private fun setProtocol() {
        val userProtocolSpan=object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<PrivacyTextActivity>("title" to "用户协议")
            }
        }

        val privacySpan=object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<PrivacyTextActivity>("title" to "隐私协议")
            }
        }
        // The checkbox only passes taps to the ClickableSpans when it has LinkMovementMethod.
        // Without it, tapping the agreement names would just toggle the box.
        findViewById<CheckBox>(R.id.cb_protocol).movementMethod = LinkMovementMethod.getInstance()
        // Builds the label as prompt, first link, joiner, then second link. Each
        // setForegroundColor and setClickSpan call styles the piece appended just before it, so
        // the joiner between the links stays plain and cannot be clicked.
        RxTextTool.getBuilder("请阅读并同意").append("用户协议")
            .setForegroundColor(mContext.resources.getColor(R.color.primary))
            .setClickSpan(userProtocolSpan)
            .append("和")
            .append("隐私政策")
            .setForegroundColor(mContext.resources.getColor(R.color.primary))
            .setClickSpan(privacySpan).
                into(findViewById(R.id.cb_protocol))
    }

    /**
     * A checked box shows the text in plain form and an unchecked box masks it. It reads the live
     * checkbox state, so refreshView can call it to reapply the user's choice.
     */
    private fun showOrHidePwd() {
        if (findViewById<CheckBox>(R.id.cb_pwd).isChecked) {
            findViewById<EditText>(R.id.et_pwd_code).transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            findViewById<EditText>(R.id.et_pwd_code).transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    private fun requestCode() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.phone_hint))
            return
        }
        // RxLife ties the subscription to this activity's lifecycle and delivers results on the
        // main thread. The countdown starts only after the request succeeds.
        MineApi.getSmsCode(phone)
            .to(RxLife.toMain(this))
            .subscribe({
                codeTimer.start()
                toast("短信验证码已发送")
            }) {
                // No toast appears when the error message is blank or exactly "SUCCESS". Only
                // other messages are shown.
                if(ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg,
                        "SUCCESS")){
                    mContext.toast(ErrorInfo(it).errorMsg)
                }
            }
    }

    private fun requestLogin() {
        // The agreement check comes first, so empty fields are not reported until the box is
        // ticked.
        if(!findViewById<CheckBox>(R.id.cb_protocol).isChecked){
            toast("登录前请阅读并同意用户协议和隐私政策")
            return
        }
        val userName = findViewById<EditText>(R.id.et_phone).text.toString()
        if (TextUtils.isEmpty(userName)) {
            // The same field holds a username or a phone number, so the prompt depends on the
            // current mode.
            toast(getString(if (isPassword) R.string.login_user_hint else R.string.phone_hint))
            return
        }
        val pwdCode = findViewById<EditText>(R.id.et_pwd_code).text.toString()
        if (TextUtils.isEmpty(pwdCode)) {
            toast(getString(if (isPassword) R.string.password_hint else R.string.code_hint))
            return
        }

        // Clearing first keeps keys from the other mode out of the request. For example, after a
        // password attempt, an SMS attempt would otherwise still send username and password.
        mParamMap.clear()
        if(isPassword){
            mParamMap["grant_type"] = "password"
            mParamMap["username"] = userName
            mParamMap["password"] = pwdCode
            mParamMap["scope"] = "read write"
        }else{
            mParamMap["grant_type"] = "sms"
            mParamMap["mobile"] = userName
            mParamMap["smscode"] = pwdCode
        }

        MineApi.login(mParamMap)
            .to(RxLife.toMain(this))
            .subscribe({
                // The login response is passed on as-is to LoginManager.
                LoginManager.login(mContext, it)
            }){
                // Uses the same rule as requestCode: blank messages and "SUCCESS" are suppressed.
                if(ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS")){
                    mContext.toast(ErrorInfo(it).errorMsg)
                }
            }
    }

    private fun refreshView() {
        if(isPassword){
            findViewById<TextView>(R.id.tv_type).text = getString(R.string.sms_code_login)
            findViewById<TextView>(R.id.tv_user).text = getString(R.string.username)
            findViewById<EditText>(R.id.et_phone).inputType = InputType.TYPE_CLASS_TEXT

            findViewById<EditText>(R.id.et_phone).hint = getString(R.string.login_user_hint)

            findViewById<TextView>(R.id.tv_pwd_code).text = getString(R.string.password)
            findViewById<EditText>(R.id.et_pwd_code).hint = getString(R.string.password_hint)
            // Setting a password input type resets the field's masking, so showOrHidePwd runs next
            // to reapply the checkbox's choice.
            findViewById<EditText>(R.id.et_pwd_code).inputType = InputType.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD

            showOrHidePwd()


            findViewById<CheckBox>(R.id.cb_pwd).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_code).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_type).text = getString(R.string.password_login)
            findViewById<TextView>(R.id.tv_user).text = getString(R.string.phone_number)
            findViewById<EditText>(R.id.et_phone).inputType = InputType.TYPE_CLASS_PHONE

            findViewById<EditText>(R.id.et_phone).hint = getString(R.string.phone_hint)

            findViewById<TextView>(R.id.tv_pwd_code).text = getString(R.string.sms_code)
            findViewById<EditText>(R.id.et_pwd_code).hint = getString(R.string.code_hint)
            findViewById<EditText>(R.id.et_pwd_code).inputType = InputType.TYPE_CLASS_NUMBER


            // Set explicitly so an SMS code stays visible even if password mode had masked the
            // field.
            findViewById<EditText>(R.id.et_pwd_code).transformationMethod = HideReturnsTransformationMethod.getInstance()

            findViewById<CheckBox>(R.id.cb_pwd).visibility = View.GONE
            findViewById<TextView>(R.id.tv_code).visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // super runs before the event is posted, so the event goes out after the default back
        // handling.
        super.onBackPressed()
        LiveEventBus.get("EKEY_GO2_COMMUNITYTAB", Boolean::class.java).post(true)
    }
}
