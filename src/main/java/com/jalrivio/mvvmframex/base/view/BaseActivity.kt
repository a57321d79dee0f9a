package com.jalrivio.mvvmframex.base.view

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalrivio.mvvmframex.base.customview.dialog.LoadingDialog
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Sets the content view from getLayout() (none when it returns 0), then calls init(). The loading
 * dialog is made on first use.
 */
abstract class BaseActivity : AppCompatActivity() {
    // Set at construction, so requests started before onCreate can already use it.
    @JvmField
    protected var mContext: Context = this

    protected val mLoadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getLayout() != 0) {
            setContentView(getLayout())
        }
        init()
    }

    abstract fun getLayout(): Int

    abstract fun init()

    /**
     * Finishes this activity when any activity sends the close event, as long as it is not
     * destroyed.
     */
    fun registerCloseEvent() {
        LiveEventBus.get(CLOSE_EVENT, Boolean::class.java).observe(this) { finish() }
    }

    fun sendCloseEvent() {
        LiveEventBus.get(CLOSE_EVENT, Boolean::class.java).post(true)
    }

    private companion object {
        const val CLOSE_EVENT = "FKEY_CLOSE_ACTIVITY"
    }
}
