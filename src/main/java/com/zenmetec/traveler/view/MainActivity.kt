/*
 * Hosts the four main tabs and runs start-up tasks. init fills the fragment list and the bottom
 * tab strip in the same order and binds both to one ViewPager, so a tab index is also a fragment
 * index. It also listens for a bus event that jumps to tab 1. Tab selection sets the status-bar
 * style, and tab 3 is refused to a logged-out user. init then starts an update check, a background
 * IP location lookup whose result is saved and announced on LiveEventBus, and a service-phone
 * request; onDestroy cancels pending update missions.
 */
package com.zenmetec.traveler.view

import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.dto.MyLocationDto
import com.zenmetec.traveler.common.dto.UpdateApkDto
import com.zenmetec.traveler.common.event.LocateEvent
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.RequestManager
import com.zenmetec.traveler.common.util.DpUtils
import com.zenmetec.traveler.common.util.IPLocationUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.adapter.BaseFragmentPagerAdapter
import com.jalrivio.mvvmframex.base.rxhttp.Response
import com.jalrivio.mvvmframex.base.utils.GsonUtil
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tamsiree.rxkit.RxBarTool
import kotlinx.android.synthetic.main.activity_main.*

import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.item.NormalItemView
import me.majiajie.pagerbottomtabstrip.listener.SimpleTabItemSelectedListener

class MainActivity : BaseActivity() {
    /**
     * Filled once in init; its order must match the addItem order below, because
     * setupWithViewPager pairs strip items with adapter pages by position.
     */
    private val fragments = mutableListOf<Fragment>()

    override fun getLayout(): Int = R.layout.activity_main

    override fun init() {
        // Tab 0 is selected at start, so the status bar is styled for it before any selection
        // event arrives.
        setStatusBar(0)
        fragments.add(TabHomeFragment())
        fragments.add(CcCallManager.getCommunityTab())
        fragments.add(CcCallManager.getMallTab())
        fragments.add(CcCallManager.getMineTab())
        val mPageNavigationView =
            findViewById<PageNavigationView>(R.id.tab_navigation).custom().apply {
                addItem(newItem(R.mipmap.home_unchecked, R.mipmap.home_checked, "首页"))
                addItem(newItem(R.mipmap.community_unchecked, R.mipmap.community_checked, "发现"))
                addItem(newItem(R.mipmap.mall_unchecked, R.mipmap.mall_checked, "精品展示"))
                addItem(newItem(R.mipmap.mine_unchecked, R.mipmap.mine_checked, "我的"))
            }.build().apply {
                vp_fragment.adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragments)
                setupWithViewPager(vp_fragment)
            }

        // Any sender posting true under this key brings the user to tab 1, and false is ignored;
        // with this activity as owner, the subscription follows its lifecycle.
        LiveEventBus.get("EKEY_GO2_COMMUNITYTAB", Boolean::class.java)
            .observe(this, Observer<Boolean> { b ->
                if (b) {
                    mPageNavigationView.setSelect(1)
                }
            })

        mPageNavigationView.addSimpleTabItemSelectedListener(object : SimpleTabItemSelectedListener {
            override fun onSelected(index: Int, old: Int) {
                // Tab 3 needs a logged-in user, so the strip goes back to the previous tab and its
                // bar style is restored; for example, moving from 0 to 3 while logged out leaves
                // tab 0 showing with a dark bar plus a login dialog.
                if (index == 3 && !InfoManager.isLogin()) {
                    mPageNavigationView.setSelect(old)
                    DialogManager.getLoginDialog(mContext).show()
                    setStatusBar(old)
                } else {
                    setStatusBar(index)
                }
            }
        })

        checkUpdate()
        locate()
        RequestManager.requestServicePhone(mContext)
    }

    private fun locate() {
        // The IP lookup runs on a plain thread, and the save and event post run on that same
        // thread once the lookup returns.
        Thread(Runnable {
            val jsonResult = IPLocationUtils.GetNetIp()
            // The network's region names the home location (the 城市 feed splits it on 省); a place
            // already stored keeps its coordinates.
            val stored = InfoManager.getHomeLocation()
            // With nothing stored yet, longitude and latitude both default to 0.0.
            InfoManager.saveHomeLocation(MyLocationDto(jsonResult, stored?.longitude ?: 0.0, stored?.latitude ?: 0.0))
            // Listeners tell this refresh apart from other LocateEvents by its tag, and it is
            // posted only after the save.
            LiveEventBus.get(LocateEvent::class.java).post(LocateEvent(tag = "PKEY_CURRENT_LOCATION_REFRESH_TAG"))
        }).start()
    }

    private fun setStatusBar(index: Int) {
        // Tabs 0 and 3 get dark status-bar mode on the primary color; tabs 1 and 2 get light mode
        // on white.
        if (index == 0 || index == 3) {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
            RxBarTool.setStatusBarColor(this, R.color.primary)
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
            RxBarTool.setStatusBarColor(this, R.color.white)
        }

    }

    private fun checkUpdate() {
        AllenVersionChecker
            .getInstance()
            .requestVersion()
            .setRequestUrl(CommonApi.checkUpdateUrl())
            .request(object : RequestVersionListener {
                override fun onRequestVersionSuccess(
                    downloadBuilder: DownloadBuilder?,
                    result: String?
                ): UIData? {
                    // The reply is first parsed as the generic Response envelope; its data part is
                    // then serialized again and parsed into a typed UpdateApkDto.
                    val response = GsonUtil.fromJson(result, Response::class.java)
                    val updateApkDto = GsonUtil.fromJson(GsonUtil.toJson(response.getData()), UpdateApkDto::class.java)
                    if (updateApkDto != null) {
                        // The APK goes into an apk folder under the app's external Downloads
                        // directory.
                        downloadBuilder?.setDownloadAPKPath("${mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath}/apk/")
                        // For a versionName of 2.1.0, the file is named MotorHome_2.1.0_Release.
                        downloadBuilder?.setApkName("MotorHome_" + updateApkDto.versionName + "_Release");
                        downloadBuilder?.setNewestVersionCode(updateApkDto.versionCode);
                        if (updateApkDto.enforceUpdate) {
                            downloadBuilder?.setForceUpdateListener(object : ForceUpdateListener {
                                override fun onShouldForceUpdate() {
                                }
                            })
                        }
                        //版本号大于已安装的版本才提示更新
                        if (updateApkDto.versionCode > packageManager.getPackageInfo(packageName, 0).versionCode) {
                            return UIData.create()
                                .setDownloadUrl(updateApkDto.updateUrl)
                                .setTitle("升级到最新版本${updateApkDto.versionName}？")
                                .setContent(updateApkDto.updateContent)
                        }
                    }
                    // Returning null means no dialog is shown; this covers a missing payload as
                    // well as a version that is not newer.
                    return null
                }

                override fun onRequestVersionFailure(message: String?) {
                    // A failed check only shows a short toast, and start-up carries on.
                    Toast.makeText(mContext, "检查更新失败，错误信息：$message", Toast.LENGTH_SHORT)
                        .show()
                }

            })
            .executeMission(mContext)
    }

    private fun newItem(
        unCheckedDrawable: Int,
        checkedDrawable: Int,
        text: String
    ): BaseTabItem {
        // Each item gets gray text, blue text when checked, and an icon resized to 40 by 22 dp.
        val normalItemView = NormalItemView(mContext)
        normalItemView.initialize(unCheckedDrawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(Color.GRAY)
        normalItemView.setTextCheckedColor(resources.getColor(R.color.blue_4188F2))
        // This relies on the icon being the first child of NormalItemView.
        var imageView = normalItemView.getChildAt(0)
        imageView.apply {
            var params = layoutParams
            params.width = DpUtils.dp2px(mContext, 40F)
            params.height = DpUtils.dp2px(mContext, 22F)
            layoutParams = params
        }
        return normalItemView
    }

    override fun onDestroy() {
        // Pending version-check missions are cancelled before the activity is torn down.
        AllenVersionChecker.getInstance().cancelAllMission();
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results that carry data are handled: scan and clean results both pass
        // their codedContent extra to CcCallManager, and other request codes are ignored.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                ActivityManager.RC_SCAN -> CcCallManager.go2VRCamera(data.getStringExtra("codedContent"))
                ActivityManager.RC_CLEAN -> CcCallManager.go2CleanControl(data.getStringExtra("codedContent"))
            }
        }
    }
}
