package com.jalrivio.mvvmframex.base.pictureselector

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * Adds the picked media after those the adapter already shows.
 */
class MultiResultCallback(private val adapter: GridImageAdapter) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: List<LocalMedia>) {
        adapter.setList(adapter.data + result)
    }

    override fun onCancel() {
    }
}
