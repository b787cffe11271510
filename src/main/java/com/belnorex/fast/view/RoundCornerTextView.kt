package com.belnorex.fast.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView (background included) clipped to rounded corners, given clockwise from the top-left.
 */
class RoundCornerTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr) {
    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()

    fun setCorner(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        floatArrayOf(topLeft, topRight, bottomRight, bottomLeft).forEachIndexed { i, r ->
            radii[2 * i] = r
            radii[2 * i + 1] = r
        }
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.draw(canvas)
        canvas.restore()
    }
}
