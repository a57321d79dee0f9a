// Stands in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer), a renderer
// that can't run here: it decodes no video. It shows the thumb view, the title and the play
// state (idle, playing, paused); tapping the state starts or pauses.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager

class StandardGSYVideoPlayer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val thumb = FrameLayout(context).also { addView(it) }
    private val status = label("", Gravity.CENTER)
    val backButton: View = label("返回", Gravity.TOP or Gravity.START)
    val fullscreenButton: View = label("全屏", Gravity.BOTTOM or Gravity.END)
    private var title = ""
    private var state = "未播放"

    var thumbImageView: View? = null
        set(value) {
            field = value
            thumb.removeAllViews()
            value?.let { thumb.addView(it) }
        }

    init {
        setBackgroundColor(Color.BLACK)
        status.setOnClickListener { if (state == "播放中") onVideoPause() else startPlayLogic() }
    }

    private fun label(text: String, gravity: Int) = TextView(context).also {
        it.text = text
        it.setTextColor(Color.WHITE)
        it.setPadding(24, 24, 24, 24)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity))
    }

    private fun show(state: String) {
        this.state = state
        status.text = "$title\n$state"
    }

    fun setUp(url: String, cacheWithPlay: Boolean, title: String): Boolean {
        this.title = title
        show("未播放")
        return true
    }

    fun startPlayLogic() {
        GSYVideoManager.players.add(this)
        thumb.visibility = GONE
        show("播放中")
    }

    fun onVideoPause() {
        if (state == "播放中") show("已暂停")
    }

    fun onVideoResume() {
        if (state == "已暂停") show("播放中")
    }

    internal fun release() {
        thumb.visibility = VISIBLE
        show("未播放")
    }

    /** Nothing is played, so there are no playback events to report. */
    fun setVideoAllCallBack(callBack: Any?) {}
}
