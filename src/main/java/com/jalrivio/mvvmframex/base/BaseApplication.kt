/*
 * Application base that sets app-wide SmartRefreshLayout defaults and keeps the running
 * Application and a debug flag in companion (static) fields. The refresh defaults are set in the
 * companion's static initializer, so they exist as soon as the class loads, before onCreate;
 * onCreate then publishes the instance and initializes RxTool.
 */
package com.jalrivio.mvvmframex.base

import android.app.Application
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tamsiree.rxkit.RxTool

abstract class BaseApplication : Application() {
    companion object {
        var debug = false
        /**
         * Null until onCreate runs.
         */
        var application: Application? = null
        private fun configRefreshLayout() {
            //全局下拉刷新
            SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
                layout.setEnableRefresh(true)
            }

            //全局设置默认的 Header
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
                ClassicsHeader(context)
            }

            //全局设置默认的 Footer
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                ClassicsFooter(context)
            }
        }

        /**
         * Runs once, when the class is first initialized.
         */
        init {
            configRefreshLayout()
        }
    }

    fun setDebug(isDebug: Boolean) {
        BaseApplication.debug = isDebug
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        RxTool.init(this)
    }
}
