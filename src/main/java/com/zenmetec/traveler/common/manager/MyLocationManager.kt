/*
 * Gets one location fix from the Tencent SDK and broadcasts it as a LocateEvent on LiveEventBus
 * instead of returning it, so callers subscribe and match results by tag. locate returns early
 * when system location is off or a refusal was stored in InfoManager. Otherwise it requests at
 * once if permissions are held, or asks for them first. On denial it stores the refusal, so later
 * calls return silently. It then falls back to an IP lookup on a background thread, saved as the
 * home location with zero coordinates, and posts a null-location event.
 */
package com.zenmetec.traveler.common.manager

import android.Manifest
import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.zenmetec.traveler.common.dto.MyLocationDto
import com.zenmetec.traveler.common.event.LocateEvent
import com.zenmetec.traveler.common.util.IPLocationUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.BaseApplication
import com.tamsiree.rxkit.RxLocationTool
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.yanzhenjie.permission.AndPermission

/**
 * @ClassName: MyLocationManager
 */
object MyLocationManager {

    /**
     * Set to true once a fix request has been issued; nothing here resets it.
     */
    var isInitLocation = false

    /**
     * Fetched on every access and bound to the application context rather than the caller's
     * activity.
     */
    @JvmStatic
    val tencentLocationManager: TencentLocationManager
        get() = TencentLocationManager.getInstance(BaseApplication.application)

    @JvmStatic
    fun locate(context: Context, tag: String = "") {

        //检查系统定位是否开启
        if (!RxLocationTool.isLocationEnabled(context)) {
            Toast.makeText(context, "请开启系统定位服务", Toast.LENGTH_SHORT).show()
            return
        }
        //已拒绝定位权限时不再请求定位
        if (InfoManager.isRefuseLocate()) return

        val mRequest = TencentLocationRequest.create()
        mRequest.requestLevel = 4

        /**
         * 实现定位回调
         */
        val locationListener = object : TencentLocationListener {
            override fun onStatusUpdate(name: String, status: Int, desc: String) {}

            //定位回调接口
            override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String) {

                // 定位失败时 返回值为null，或错误码不为0
                if (location == null || error != TencentLocation.ERROR_OK) {
                    return
                }
                Log.e("onLocationChanged", location.toString())
                // Tag comes from the locate call that created this listener, letting each
                // subscriber ignore fixes requested by others.
                LiveEventBus.get(LocateEvent::class.java).post(LocateEvent(location, tag))
            }

        }

        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        if (AndPermission.hasPermissions(context, permissions)) {
            Log.i("AndPermission", "定位权限ok")
            isInitLocation = true
            // A single fresh request delivers one callback and stops, and that callback runs on
            // the main thread.
            tencentLocationManager.requestSingleFreshLocation(
                    mRequest,
                    locationListener,
                    Looper.getMainLooper()
            )
        } else {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .onGranted { permissions ->
                        Log.i("AndPermission", "定位权限ok")
                        // Granting clears an earlier refusal, so later locate calls are no longer
                        // short-circuited.
                        InfoManager.setRefuseLocate(false)
                        isInitLocation = true
                        tencentLocationManager.requestSingleFreshLocation(
                                mRequest,
                                locationListener,
                                Looper.getMainLooper()
                        )
                    }
                    .onDenied { permissions ->
                        Toast.makeText(context, "请前往设置开启位置服务相关权限", Toast.LENGTH_SHORT).show()
                        InfoManager.setRefuseLocate(true)
                        // The IP lookup is a network call, which Android forbids on the main
                        // thread, hence the separate thread.
                        Thread({
                            val ip: String = IPLocationUtils.GetNetIp()
                            // Zero latitude and longitude mark that only the IP-derived place is
                            // known.
                            InfoManager.saveHomeLocation(MyLocationDto(ip, 0.0, 0.0))
                            // Location is null with a fixed tag, so subscribers to this tag must
                            // handle a missing fix.
                            LiveEventBus.get(LocateEvent::class.java).post(LocateEvent(null, "PKEY_CURRENT_LOCATION_REFRESH_TAG"))
                        }).start()
                    }
                    .start()
        }
    }

}
