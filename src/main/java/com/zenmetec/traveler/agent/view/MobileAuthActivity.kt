/*
 * Confirms the mobile number of an agent, then submits that agent's details. init reads the
 * AgentInfoQo from the intent extra "mAgentInfoQo" and wires two buttons. tv_code requests an SMS
 * code and starts the countdown. tv_next runs checkCode and then saveAgent in order inside a
 * lifecycle-bound coroutine. saveAgent runs only if checkCode did not throw. Both error paths show
 * the server message unless it is blank or the literal "SUCCESS".
 */
package com.zenmetec.traveler.agent.view

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.rxLifeScope

import com.zenmetec.traveler.agent.R
import com.zenmetec.traveler.agent.api.AgentApi
import com.zenmetec.traveler.agent.qo.AgentInfoQo
import com.zenmetec.traveler.common.timer.CodeTimer
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.ResponseParser
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import rxhttp.toParser

/**
 * 手机号验证页面
 */
class MobileAuthActivity : BaseActivity() {

    private lateinit var mCodeTimer: CodeTimer

    /**
     * 提交信息的参数QO对象
     */
    private lateinit var mAgentInfoQo: AgentInfoQo

    override fun getLayout(): Int {
        return R.layout.activity_mobile_auth
    }

    override fun init() {
        // Throws if the extra is missing or of another type, because the cast is non-null.
        mAgentInfoQo = intent.getSerializableExtra("mAgentInfoQo") as AgentInfoQo
        findViewById<TextView>(R.id.tv_phone).text = mAgentInfoQo.mobile
        mCodeTimer = CodeTimer(mContext, findViewById<TextView>(R.id.tv_code))
        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            requestCode()
        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            sendLaunchRequest()
        }
    }

    private fun requestCode() {
        AgentApi.getAuthSmsCode(mAgentInfoQo.mobile)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<String> {
                // The countdown starts only after the server accepts the send, so a failed request
                // does not start the timer.
                override fun accept(t: String) {
                    mCodeTimer.start()
                    Toast.makeText(this@MobileAuthActivity, "验证码已发送", Toast.LENGTH_SHORT).show()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    // A failure whose message is blank or exactly "SUCCESS" is dropped silently.
                    if (!ErrorInfo(t).errorMsg.isBlank() && !TextUtils.equals(ErrorInfo(t).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(t).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    private fun sendLaunchRequest() {
        val code = findViewById<EditText>(R.id.et_code).text.toString()
        // Only an empty field is rejected here; a code of spaces is not trimmed and is sent as is.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getString(R.string.code_hint), Toast.LENGTH_SHORT).show()
            return
        }
        rxLifeScope.launch(
            {
                // await throws on a failed response, so a wrong code skips saveAgent and goes to
                // the error block.
                checkCode(code)
                saveAgent()
                Toast.makeText(this@MobileAuthActivity, "保存成功", Toast.LENGTH_SHORT).show()

                // Runs before finish, and only after both requests succeed.
                sendCloseEvent()
                finish()
            },
            {
                if (!ErrorInfo(it).errorMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }

            }
        )
    }

    /**
     * The returned string is unused by the caller; only success or a thrown error matters.
     */
    private suspend fun checkCode(code: String) =
        RxHttp.get(AgentApi.checkCode(code)).toParser(object : ResponseParser<String>() {}).await()

    /**
     * The whole AgentInfoQo is serialized to JSON and added as the PUT body.
     */
    private suspend fun saveAgent() =
        RxHttp.putJson(AgentApi.getSaveAgentUrl())
            .addAll(GsonUtil.toJson(mAgentInfoQo)).toParser(object : ResponseParser<String>() {}).await()
}
