/*
 * Activity that receives WeChat pay results through the WeChat open SDK and turns them into toasts
 * and a WXPayEvent. init builds the IWXAPI and hands the launching intent to it, onNewIntent hands
 * later intents to the same instance, and the SDK calls back onResp, which ends the activity.
 */
package com.zenmetec.traveler.wxapi

import android.content.Intent
import android.widget.Toast
import com.zenmetec.traveler.common.order.event.WXPayEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    override fun getLayout(): Int {
        return 0
    }
    /**
     * Assigned in init; onNewIntent reads it, so init must have run first.
     */
    private lateinit var api: IWXAPI
    override fun init() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        try {
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    // 微信发送的请求将回调到onReq方法

    override fun onReq(req: BaseReq) {}
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only success, general failure and user cancel get a toast; other codes get none but
            // are still posted below.
            when(resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    Toast.makeText(this,"支付成功", Toast.LENGTH_SHORT).show();
                    sendCloseEvent();
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    Toast.makeText(this,"支付失败，请重新支付", Toast.LENGTH_SHORT).show();
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    Toast.makeText(this,"支付已取消", Toast.LENGTH_SHORT).show();
                    sendCloseEvent();
                }
            }
            LiveEventBus.get(WXPayEvent::class.java).post(WXPayEvent(resp.errCode));
        }

        // Runs for every response, pay or not, so the activity closes after each callback.
        finish()
    }
}
