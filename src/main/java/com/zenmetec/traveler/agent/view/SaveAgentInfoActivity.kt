/*
 * Collects an agent's real name, ID number, phone and email, then either saves them through
 * AgentApi or sends them on to MobileAuthActivity for phone verification. init sets the request's
 * userType from the navigation's PDF type and wires the next button to requestSaveAgentInfo. That
 * method fills the single mAgentInfoQo kept by the activity, so init must run before any save. A
 * successful save shows a toast, sends the close event and finishes the screen.
 */
package com.zenmetec.traveler.agent.view

import android.text.TextUtils
import android.widget.Toast

import com.billy.cc.core.component.CCUtil
import com.zenmetec.traveler.agent.R
import com.zenmetec.traveler.agent.api.AgentApi
import com.zenmetec.traveler.agent.qo.AgentInfoQo
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.myenum.LoadPdfEnum
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife

import kotlinx.android.synthetic.main.activity_upload_agent_info.*

import org.jetbrains.anko.startActivity

public class SaveAgentInfoActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_upload_agent_info

    private val mAgentInfoQo: AgentInfoQo = AgentInfoQo()

    override fun init() {
        registerCloseEvent()
        // When no KEY_PDF_TYPE is passed this defaults to PLATINUM; a type other than PLATINUM or
        // GOLD leaves userType at AgentInfoQo's own default.
        val pdfType = CCUtil.getNavigateParam(this, "KEY_PDF_TYPE", LoadPdfEnum.PLATINUM)
        if (pdfType == LoadPdfEnum.PLATINUM) {
            mAgentInfoQo.userType = "ROLE_PLATINUM_AGENT"
        }
        if (pdfType == LoadPdfEnum.GOLD) {
            mAgentInfoQo.userType = "ROLE_GOLD_AGENT"
        }

        tv_next.setOnClickListener {
            requestSaveAgentInfo()
        }
    }

    /**
     * Fields are checked in screen order and only the first empty one is reported; with both name
     * and email empty, only the name hint appears. TextUtils.isEmpty rejects only zero length, so
     * a value of spaces passes.
     */
    private fun requestSaveAgentInfo() {
        val realName = et_realname.text.toString()
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(this, getString(R.string.realname_hint), Toast.LENGTH_SHORT).show()
            return
        }
        val idNumber = et_id.text.toString()
        if (TextUtils.isEmpty(idNumber)) {
            Toast.makeText(this, getString(R.string.id_number_hint), Toast.LENGTH_SHORT).show()
            return
        }
        val phone = et_phone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.phone_hint), Toast.LENGTH_SHORT).show()
            return
        }
        val email = et_email.text.toString()
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, getString(R.string.email_hint), Toast.LENGTH_SHORT).show()
            return
        }

        // The request always carries the logged-in user's id, not anything typed on this screen.
        mAgentInfoQo.id = InfoManager.getUserId()
        mAgentInfoQo.realName = realName
        mAgentInfoQo.idCardNo = idNumber
        mAgentInfoQo.mobile = phone
        mAgentInfoQo.email = email

        // A phone number other than the account's login goes through mobile verification first
        if (phone != InfoManager.getUserName()) {
            // The receiving screen must read the filled request under the extra key
            // "mAgentInfoQo"; the save below is skipped on this path.
            startActivity<MobileAuthActivity>(Pair("mAgentInfoQo", mAgentInfoQo))
            return
        }

        // RxLife.toMain ties the request to this activity's lifecycle and delivers both callbacks
        // on the main thread.
        AgentApi.saveAgentInfo(mAgentInfoQo)
            .to(RxLife.toMain(this))
            .subscribe({
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                sendCloseEvent()
                finish()
            }) {
                // A failure whose message is blank or exactly "SUCCESS" shows nothing and leaves
                // the screen open.
                if (ErrorInfo(it).errorMsg.isNotBlank() && ErrorInfo(it).errorMsg != "SUCCESS") {
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
    }
}
