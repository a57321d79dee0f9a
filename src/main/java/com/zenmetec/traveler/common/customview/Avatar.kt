/*
 * Shows a portrait image with a VIP badge over it, sized and shaped by an optional XML radius
 * attribute, and loads a remote picture into the portrait with Glide. Construction reads the
 * attributes first and then inflates the layout, so the radius is known when the portrait is set
 * up. After that, setAvatar can be called any number of times to swap the picture and badge.
 */
package com.zenmetec.traveler.common.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.library.YLCircleImageView
import com.zenmetec.traveler.common.R
import com.bumptech.glide.Glide

/**
 * 头像
 */

class Avatar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {

    private var mContext: Context = context
    /**
     * Stays 0 when the view is built from code without attributes or when circle_radius is not set
     * in XML.
     */
    private var avatarRadius: Float = 0.toFloat()

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        handleTypedArray(context, attrs)
        // Must come after handleTypedArray, because the next lines pass avatarRadius to the
        // inflated portrait.
        LayoutInflater.from(context).inflate(R.layout.layout_avatar, this, true)

        findViewById<YLCircleImageView>(R.id.iv_portrait).setRadius(avatarRadius)
        findViewById<YLCircleImageView>(R.id.iv_portrait).setCircle(true)
    }

    private fun handleTypedArray(context: Context, attrs: AttributeSet?) {
        if (attrs !== null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Avatar)

            avatarRadius = typedArray.getDimension(R.styleable.Avatar_circle_radius, 0f)

            typedArray.recycle()
        }
    }

    /**
     * The placeholder is shown while the picture loads. The badge is shown only for VIP users;
     * GONE also removes its space from the layout.
     */
    fun setAvatar(url: String?, isVip: Boolean) {
        Glide.with(mContext)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.default_head)
                .into(findViewById<YLCircleImageView>(R.id.iv_portrait))

        val vipVisibility = if (isVip) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_vip).visibility = vipVisibility
    }
}
