/*
 * Shows the control list for one motor home and lets the operator reset where it is to be
 * returned. init reads the MotorHomeDto from the intent, puts a ControlListFragment for its id
 * into fl_fragment, and subscribes to the location event bus. Tapping reset opens the add-location
 * screen; a PoiDto arriving on the bus fills the request's coordinates and sends the reset call.
 * On success a toast shows and the screen closes.
 */
package com.zenmetec.traveler.motorhome.view

import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.zenmetec.traveler.common.dto.PoiDto
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.zenmetec.traveler.motorhome.qo.ResetReturnAddressQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife

class OperatorControlActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_operator_control
    }


    private var mMotorHomeDto: MotorHomeDto = MotorHomeDto()

    private var mResetReturnAddressQo: ResetReturnAddressQo = ResetReturnAddressQo()

    override fun init() {

        // Without this extra the default empty MotorHomeDto stays, and its id is what both the
        // fragment and the reset request receive.
        intent.getSerializableExtra("mMotorHomeDto")?.let {
            mMotorHomeDto = it as MotorHomeDto
        }

        // Passing this activity as owner ties delivery to its lifecycle, and both coordinates are
        // written before the request reads them.
        LiveEventBus.get("EKEY_ADD_LOCATION", PoiDto::class.java).observe(this, Observer {

            mResetReturnAddressQo.longitude = it.longitude
            mResetReturnAddressQo.latitude = it.latitude

            requestResetReturnLocation()
        })

        val fragment = ControlListFragment.newInstance(mMotorHomeDto.id)
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit()

        findViewById<TextView>(R.id.tv_reset).setOnClickListener {

            ActivityManager.go2AddLocation(mContext)

        }

        findViewById<TextView>(R.id.tv_check).setOnClickListener { }
    }

    private fun requestResetReturnLocation() {
        MotorHomeApi.resetReturnLocation(mMotorHomeDto.id,mResetReturnAddressQo).to(RxLife.toMain<String>(this))
            .subscribe({

                Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show()
                finish()

            }, {
                // Blank messages and a failure whose message is "SUCCESS" produce no toast.
                if (!ErrorInfo(it).errorMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
