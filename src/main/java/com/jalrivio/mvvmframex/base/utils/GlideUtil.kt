package com.jalrivio.mvvmframex.base.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Loads an image url into an ImageView through Glide, tied to the given activity, fragment or
 * context. placeholder is shown while loading and on failure; 0 for none.
 */
object GlideUtil {
    fun setActivityImage(activity: Activity, url: String?, imageView: ImageView, placeholder: Int) =
        load(Glide.with(activity), url, imageView, placeholder)

    fun setFragmentImage(fragment: Fragment, url: String?, imageView: ImageView, placeholder: Int) =
        load(Glide.with(fragment), url, imageView, placeholder)

    fun setContextImage(context: Context, url: String?, imageView: ImageView, placeholder: Int) =
        load(Glide.with(context), url, imageView, placeholder)

    private fun load(requestManager: RequestManager, url: String?, imageView: ImageView, placeholder: Int) {
        requestManager.load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }
}
