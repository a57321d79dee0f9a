/*
 * Initialises the HTTP layer at startup and, by counting started activities, requests a location
 * fix each time the app comes back to the foreground. onCreate registers this object for activity
 * lifecycle callbacks. onActivityStarted and onActivityStopped then move activityCount up and
 * down, and a count of zero when an activity starts marks a return from the background. Location
 * is requested only when checkPermissions finds both location permissions granted and
 * MyLocationManager reports that no location has been started yet.
 */
package com.zenmetec.traveler

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.zenmetec.traveler.common.api.RxHttpManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.MyLocationManager
import com.jalrivio.mvvmframex.base.BaseApplication

import java.util.ArrayList

class MainApp : BaseApplication(), Application.ActivityLifecycleCallbacks {
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    /**
     * Refilled on each checkPermissions call with the permissions that are not yet granted.
     */
    private val permissionsDenied: MutableList<String> = ArrayList()

    override fun onCreate() {
        super.onCreate()
        RxHttpManager.init(this)
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Number of activities between onStart and onStop; opening a second screen takes it from 1 to
     * 2, and it falls back to 0 once every activity has stopped.
     */
    private var activityCount = 0
    override fun onActivityStarted(activity: Activity) {
        if (activityCount == 0) {//从后台切回前台
            //初始化定位
            if (checkPermissions() && !MyLocationManager.isInitLocation) {
                InfoManager.setRefuseLocate(false)
                MyLocationManager.locate(activity, "PKEY_CURRENT_LOCATION_TAG")
            }
        }
        // Incremented after the check so that the first start of a session sees zero.
        activityCount++
    }

    override fun onActivityStopped(activity: Activity) {
        activityCount--
    }

    fun checkPermissions(): Boolean {
        permissionsDenied.clear()
        // Runtime permissions only exist from API 23, so on API 22 and below both permissions
        // count as granted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true
        }
        for (permission in permissions) {
            val result = ContextCompat.checkSelfPermission(this, permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsDenied.add(permission)
            }
        }
        return permissionsDenied.isEmpty()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }



    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

}
