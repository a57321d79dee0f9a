// Stands in for YLCircleImageView (com.android.library): an ImageView clipped to rounded corners
// of a radius, or to a circle.
package com.android.library

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

class YLCircleImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var radius = 0f
    private var circle = false
    private val clip = Path()

    fun setRadius(radius: Float) {
        this.radius = radius
        invalidate()
    }

    fun setCircle(circle: Boolean) {
        this.circle = circle
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = if (circle) minOf(width, height) / 2f else radius
        clip.reset()
        clip.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
