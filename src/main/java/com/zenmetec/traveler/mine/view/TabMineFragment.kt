/*
 * Shows the signed-in user's "mine" tab: profile header, role badges, balance, deposit,
 * certification status and links to related screens. In init, it wires the click handlers, builds
 * the two confirmation dialogs and subscribes to UserInfoDto events. On each resume, for a
 * logged-in user, it fires three requests. The customer-info reply stores a CustomerInfoDto on
 * refundDialog, which requestRefundDeposit later reads. The certification reply replaces
 * mCertificateDto, which the certificate row's click handler branches on.
 */
package com.zenmetec.traveler.mine.view

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.dto.CustomerInfoDto
import com.zenmetec.traveler.common.dto.UserInfoDto
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.RequestManager
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.dto.CertificateDto
import com.zenmetec.traveler.mine.manager.LoginManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.utils.GsonUtil
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool

import kotlinx.android.synthetic.main.fragment_mine.*

import org.jetbrains.anko.startActivity

class TabMineFragment : BaseFragment() {
    private val TAG = TabMineFragment::class.java.name
    private lateinit var logoutDialog: SureCancelDialog
    /**
     * Starts as a default CertificateDto and is replaced by each successfully parsed certification
     * reply; both the certificate row's visibility and its click target read its state.
     */
    private var mCertificateDto = CertificateDto()
    private lateinit var refundDialog: SureCancelDialog
    override fun getLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun init() {
        // Each UserInfoDto posted on this key re-renders the profile header; this observer is the
        // only caller of refreshUserInfo, so the user-info request in onResume updates nothing
        // here directly.
        LiveEventBus.get("EKEY_GET_USER_INFO", UserInfoDto::class.java)
            .observe(this, Observer<UserInfoDto> { refreshUserInfo(it) })
        iv_avatar.setOnClickListener {
            mContext.startActivity<PersonalInfoActivity>()
        }
        tv_upgrade_member.setOnClickListener {
            CcCallManager.go2UpgradeMember()
        }
        tv_recharge.setOnClickListener {
            mContext.startActivity<MemberRechargeActivity>()
        }

        // Puts the travel-detail fragment supplied by CcCallManager into fl_fragment as a child;
        // replace leaves only one fragment in that container.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment, CcCallManager.getMyTravelDetailFragment()).commit()

        cl_usedcar.setOnClickListener {
            CcCallManager.go2MyUsedCarTab()
        }
        cl_order.setOnClickListener {
            CcCallManager.go2OrderListTab()
        }
        // refundDialog is only shown from the deposit row's listener, which refreshCustomerInfo
        // installs after setting itemData, so the cast in requestRefundDeposit finds a
        // CustomerInfoDto.
        refundDialog = SureCancelDialog(mContext).title("提示").content("确定要退押金吗？")
            .onSureListener {
                requestRefundDeposit()
            }
        // At this point mCertificateDto is still the default instance, so the row's visibility
        // follows the default state until requestCertificateResult sets it from a reply.
        cl_certificate.visibility = if (mCertificateDto.state == "审核通过") View.GONE else View.VISIBLE
        cl_certificate.setOnClickListener {
            // Only an empty state opens CertificateActivity, and only "审核失败" opens the fail screen
            // with the DTO; any other state, such as "审核中", makes the tap do nothing.
            when (mCertificateDto.state) {
                "" -> {
                    mContext.startActivity<CertificateActivity>("mIsLicense" to true)
                }
                "审核失败" -> {
                    mContext.startActivity<CertificateFailActivity>("mCertificateDto" to mCertificateDto)
                }
            }
        }
        cl_service_phone.setOnClickListener {
            ActivityManager.go2Dial(mContext)
        }
        cl_about.setOnClickListener {
            mContext.startActivity<AboutActivity>()
        }
        cl_delete.setOnClickListener {
            mContext.startActivity<LogoutActivity>()
        }
        logoutDialog = SureCancelDialog(mContext).title(
            R.string.sure_logout
        ).onSureListener {
            LoginManager.logout()
        }
        tv_logout.setOnClickListener {
            logoutDialog.show()
        }
    }

    /**
     * Sends the refund for the customer id cached on refundDialog. On failure a toast appears only
     * for a non-blank message other than "SUCCESS", so an error carrying "SUCCESS" stays silent.
     */
    private fun requestRefundDeposit() {
        MineApi.refundDeposit((refundDialog.itemData as CustomerInfoDto).id)
            .to(RxLife.toMain(this))
            .subscribe({
                Toast.makeText(mContext, "申请成功，押金将在7个工作日内原路退回，请耐心等待！", Toast.LENGTH_LONG).show()
            }, {
                if (ErrorInfo(it).errorMsg.isNotBlank() &&
                    TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS").not()
                ) {
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun refreshUserInfo(userInfo: UserInfoDto) {
        iv_avatar?.setAvatar(
            userInfo.avatarUrl,
            InfoManager.isCompanyRole(userInfo.roles)
        )
        tv_name?.text = userInfo.nickName
        tv_user_role?.text = InfoManager.getUserRole(userInfo).description
        // Role name decides layout: ROLE_TOURIST hides balance and orders but shows upgrade;
        // ROLE_REGULAR shows balance, orders and upgrade; any other name shows balance and orders
        // and hides upgrade.
        cl_balance.visibility =
            if (InfoManager.getUserRole(userInfo).name == "ROLE_TOURIST") View.GONE else View.VISIBLE
        if (InfoManager.getUserRole(userInfo).name == "ROLE_TOURIST" ||
            InfoManager.getUserRole(userInfo).name == "ROLE_REGULAR"
        ) {
            tv_upgrade_member.visibility = View.VISIBLE
        } else {
            tv_upgrade_member.visibility = View.GONE
        }
        // The agent badge is shown only when getAgentRole returns non-null, with that role's
        // description as its text.
        if (InfoManager.getAgentRole(userInfo) != null) {
            tv_agent_role.text = InfoManager.getAgentRole(userInfo).description
            tv_agent_role.visibility = View.VISIBLE
        } else {
            tv_agent_role.visibility = View.GONE
        }
        cl_order.visibility =
            if (InfoManager.getUserRole(userInfo).name == "ROLE_TOURIST") View.GONE else View.VISIBLE
    }

    /**
     * Runs on every resume, so returning from any screen opened here refetches all three; when not
     * logged in nothing is requested and the views keep what they last showed.
     */
    override fun onResume() {
        super.onResume()
        if (InfoManager.isLogin()) {
            RequestManager.requestUserInfo(mContext)
            requestCertificateResult()
            requestCustomerInfo(mContext)
        }
    }

    private fun requestCustomerInfo(context: Context?) {
        // The request is bound to the view's lifecycle, so no answer reaches a destroyed view.
        CommonApi.getCustomerInfo().to(RxLife.toMain(viewLifecycleOwner))
            .subscribe({
                refreshCustomerInfo(it)
            }, {
                if (ErrorInfo(it).errorMsg.isNotBlank() &&
                    TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS").not()
                ) {
                    Toast.makeText(context, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * The balance reads as two lines, the label and then DataUtil's price string; the colour and
     * 1.6 size proportion apply to the appended price.
     */
    private fun refreshCustomerInfo(customerInfo: CustomerInfoDto) {
        RxTextTool.getBuilder("账户余额(元)\n")
            .append(DataUtil.getPriceString(customerInfo.balance))
            .setForegroundColor(mContext.resources.getColor(android.R.color.black))
            .setProportion(1.6f)
            .into(tv_balance)
        // depositState 0 hides the row. On tap, 2 or 3 shows a waiting toast, and any other value,
        // e.g. 1, opens refundDialog. The listener captures this reply's customerInfo, so the
        // latest reply decides.
        cl_deposit.visibility =
            if (customerInfo.depositState == 0) View.GONE else View.VISIBLE
        refundDialog.itemData = customerInfo
        cl_deposit.setOnClickListener {
            if (customerInfo.depositState == 2 || customerInfo.depositState == 3) {
                Toast.makeText(mContext, "申请押金退还将在7个工作日内完成，请耐心等待！", Toast.LENGTH_LONG).show()
            } else {
                refundDialog.show()
            }
        }
    }

    /**
     * The reply is a raw string parsed with GsonUtil, and a null parse shows the certificate row.
     * "审核中" gets a grey badge and "审核失败" a red one, both with the row shown. "审核通过" hides the row.
     * Any other state only sets the badge text and leaves its background and visibility as they
     * were.
     */
    private fun requestCertificateResult() {
        MineApi.getCertificateResult()
            .to(RxLife.toMain(viewLifecycleOwner))
            .subscribe({
                Log.e("结果", it)
                val dto = GsonUtil.fromJson(it, CertificateDto::class.java)
                if (dto != null) {
                    mCertificateDto = dto
                    tv_state?.text = mCertificateDto.state
                    when (mCertificateDto.state) {
                        "审核中" -> {
                            tv_state?.background = mContext.resources.getDrawable(R.drawable.bg_gray_d2d3d8_15radius)
                            tv_state?.visibility = View.VISIBLE
                            cl_certificate.visibility = View.VISIBLE
                        }
                        "审核失败" -> {
                            tv_state?.background = mContext.resources.getDrawable(R.drawable.bg_red_15radius)
                            tv_state?.visibility = View.VISIBLE
                            cl_certificate.visibility = View.VISIBLE
                        }
                        "审核通过" -> {
                            cl_certificate.visibility = View.GONE
                        }
                    }
                } else {
                    cl_certificate.visibility = View.VISIBLE
                }
            }, {
                if (ErrorInfo(it).errorMsg.isNotBlank() &&
                    TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS").not()
                ) {
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })

    }
}
