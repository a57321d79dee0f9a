/*
 * Requests coarse and fine location permissions through AndPermission when they are not already
 * held. The outcome is only logged or shown as a toast; nothing is returned or stored. Unlike
 * MyLocationManager.locate, it leaves InfoManager's refusal flag untouched, so callers cannot
 * learn the result from here.
 */
package com.zenmetec.traveler.common.manager

import android.Manifest
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.yanzhenjie.permission.AndPermission

/**
 * @ClassName: PermissionManager
 */
object PermissionManager {

    @JvmStatic
    fun requestLocationPermission(context: Context) {
        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
        // When both permissions are already held, nothing is requested and the user sees no
        // prompt.
        if (AndPermission.hasPermissions(context, permissions)) {
            Log.i("AndPermission", "定位权限ok")
        } else {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .onGranted { permissions ->
                        Log.i("AndPermission", "定位权限ok")
                    }
                    .onDenied { permissions ->
                        Toast.makeText(context, "请前往设置开启位置服务相关权限", Toast.LENGTH_SHORT).show()
                    }
                    .start()
        }
    }
}
