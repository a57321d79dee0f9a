/*
 * Builds preconfigured SureCancelDialog confirmations for two cases. The login dialog's confirm
 * button routes to login through CcCallManager. The locate dialog's confirm button opens this
 * app's system settings page, where the user can grant location permission.
 */
package com.zenmetec.traveler.common.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog

/**
 * @ClassName: DialogManager
 */
object DialogManager {

    @JvmStatic
    fun getLoginDialog(context: Context) = SureCancelDialog(context)
            .title("温馨提示")
            .content("未登录，是否去登录？")
            .onSureListener { CcCallManager.go2Login() }

    @JvmStatic
    fun getLocateDialog(context: Context) = SureCancelDialog(context)
            .title("温馨提示")
            .content("未开启定位权限,无法使用该功能")
            .sureText("去设置")
            .onSureListener { getAppDetailSettingIntent(context) }

    /**
     * 跳转到权限设置界面
     */
    fun getAppDetailSettingIntent(context: Context) {
        var intent = Intent()
        // NEW_TASK lets the settings screen start even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FROYO is the level just below GINGERBREAD, so the two branches cover every API level.
        // Newer systems take the details-settings action with a package: URI. Older ones address
        // the settings app's InstalledAppDetails component directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.applicationContext.packageName, null);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    context.applicationContext.packageName)
        }
        ContextCompat.startActivity(context, intent, null)
    }

}
