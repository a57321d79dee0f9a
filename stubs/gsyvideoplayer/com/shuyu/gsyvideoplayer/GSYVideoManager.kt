// Stands in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer): pauses or releases
// every player that was started.
package com.shuyu.gsyvideoplayer

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.util.Collections
import java.util.WeakHashMap

object GSYVideoManager {
    internal val players: MutableSet<StandardGSYVideoPlayer> = Collections.newSetFromMap(WeakHashMap())

    fun onPause() = players.forEach { it.onVideoPause() }

    fun releaseAllVideos() {
        players.forEach { it.release() }
        players.clear()
    }
}
