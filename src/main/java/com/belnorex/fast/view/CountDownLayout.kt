package com.belnorex.fast.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The watch-reward ring: a CircleBarView that fills over a countdown while it is started (the video
 * plays) and stands still while paused, with the coins of a reward shown in its middle.
 */
class CountDownLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val bar = CircleBarView(context)
    val rewardText = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(0xFFFF8404.toInt())
    }
    var running = false
        private set

    init {
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(rewardText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnAnimListener(listener: CircleBarView.AnimListener) = bar.setOnAnimListener(listener)

    /** A new countdown of ms; it runs now if started, else from the next start(). */
    fun countDown(ms: Long) {
        rewardText.text = ""
        bar.fill(ms, !running)
    }

    fun start() {
        running = true
        bar.resume()
    }

    fun pause() {
        running = false
        bar.pause()
    }

    /** "+coins" in the ring until the next countdown. */
    fun showReward(coins: Int) {
        rewardText.text = "+$coins"
    }

    fun reset() {
        running = false
        rewardText.text = ""
        bar.reset()
    }
}
