/*
 * Shows a spinning circular progress drawable as the view's own background. Each constructor
 * installs the drawable. The setBackground override keeps any animatable background in animatable
 * and starts it while the view is visible and again on attach. It stops that background on detach
 * or when a non-null background replaces it.
 */
package com.belnorex.fast.customui

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.belnorex.fast.R
import com.blankj.utilcode.util.ConvertUtils

class LoadingView : View {
    constructor(context: Context) : super(context) {
        initProgressDrawable(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initProgressDrawable(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initProgressDrawable(context)
    }

    private fun initProgressDrawable(context: Context) {
        val progressDrawable = CircularProgressDrawable(context)
        val colors = context.resources.getIntArray(R.array.swipe_refresh_child_progress_color)
        progressDrawable.setColorSchemeColors(*colors)
        progressDrawable.alpha = 255
        // The stroke is 2.5 dp, converted to pixels before use.
        progressDrawable.strokeWidth = ConvertUtils.dp2px(2.5f).toFloat()

        // This assignment goes through the setBackground override below, which is what starts the
        // spinning.
        background = progressDrawable
    }

    /**
     * Its null initializer runs before each constructor body, so the drawable stored by
     * initProgressDrawable is the one kept.
     */
    private var animatable: Animatable? = null


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (visibility == View.VISIBLE) {
            animatable?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        animatable?.stop()
    }

    override fun setBackground(background: Drawable?) {

        // Setting the same drawable again returns early, so a running animation is not stopped and
        // restarted.
        if (animatable == background) {
            return
        }

        background?.run {
            animatable?.stop()
            if (background is Animatable) {
                animatable = background
                if (visibility == View.VISIBLE) {
                    animatable?.start()
                }
            } else {
                animatable = null
            }
        }

        super.setBackground(background)
    }
}
