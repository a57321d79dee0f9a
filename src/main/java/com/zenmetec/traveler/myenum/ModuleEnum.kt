/*
 * Describes each home-page function tile as an enum constant that carries its label text and
 * mipmap icon, and gives each constant its own go2Module navigation. Callers pass a Context and
 * the constant decides where to go. Four of the seven tiles (rent orders, recharge, VR camera and
 * VR album) first check InfoManager.isLogin() and show the login dialog when the user is not
 * logged in. The other three navigate directly.
 */
package com.zenmetec.traveler.myenum

import android.content.Context

import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.view.PartnerActivity

import org.jetbrains.anko.startActivity

/**
 *@description 首页功能模块
 */
enum class ModuleEnum (val text: String, val icon: Int){

    RENT_ORDER("租车订单", R.mipmap.order) {
        override fun go2Module(context: Context) {
            if (InfoManager.isLogin()) {
                CcCallManager.go2OrderListTab()
            } else {
                DialogManager.getLoginDialog(context).show()
            }
        }
    },

    /**
     * Partner recruitment opens PartnerActivity straight away with Anko's startActivity, with no
     * login check.
     */
    PARTNERSHIP_RECRUITMENT("合伙招募", R.mipmap.partner) {
        override fun go2Module(context: Context) {
            //合伙人
            context.startActivity<PartnerActivity>()
        }
    },

    ACCOUNT_RECHARGE("账户充值", R.mipmap.recharge) {
        override fun go2Module(context: Context) {
            if (InfoManager.isLogin()) {
                CcCallManager.go2Recharge()
            } else {
                DialogManager.getLoginDialog(context).show()
            }
        }
    },

    SERVICE_LINE("客服电话", R.mipmap.service_line) {
        override fun go2Module(context: Context) {
            //拨打客服电话
            ActivityManager.go2Dial(context)
        }
    },

    VR_CAMERA("VR相机", R.mipmap.vr_camera_discount) {
        override fun go2Module(context: Context) {
            if (InfoManager.isLogin()) {
                ActivityManager.go2ScanCode(context)
            } else {
                DialogManager.getLoginDialog(context).show()
            }
        }
    },

    VR_ALBUM("VR相册", R.mipmap.vr_album) {
        override fun go2Module(context: Context) {
            if (InfoManager.isLogin()) {
                CcCallManager.go2VRAlbum()
            } else {
                DialogManager.getLoginDialog(context).show()
            }
        }
    },

    /**
     * The used-car list is reachable without login, unlike the order and recharge tiles.
     */
    USED_CAR("二手房车", R.mipmap.used_car) {
        override fun go2Module(context: Context) {
            CcCallManager.go2UsedCarList()
        }
    };


    /**
     * Each constant overrides this. It starts an activity, routes through CcCallManager or shows a
     * login dialog, and returns nothing to tell the caller which of these happened.
     */
    abstract fun go2Module(context: Context)


}
