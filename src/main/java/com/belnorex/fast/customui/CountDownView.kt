/*
 * Counts down to a deadline, showing hours, minutes and seconds as zero-padded text in three
 * inflated views. setDeadLineTime turns a current time and a formatted deadline into remaining
 * milliseconds and starts a one-second TickTimer. Each tick rewrites the views, and the finish
 * calls the listener from setOnCountDownFinish. Detaching cancels the timer, and it stays stopped
 * until setDeadLineTime runs again.
 */
package com.belnorex.fast.customui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.media.DateUtil
import com.belnorex.fast.R
import java.util.Calendar

class CountDownView : LinearLayout {
    /**
     * Stays null until setOnCountDownFinish is called, and in that case finishing notifies no one.
     */
    private var finishListener: FinishListener? = null

    /**
     * Both stay -1 until the first setDeadLineTime.
     */
    private var deadlineMillis = -1L
    private var currentMillis = -1L

    // The layout has to be inflated before the child views below are looked up
    init {
        LayoutInflater.from(context).inflate(R.layout.count_down_view, this, true)
        orientation = HORIZONTAL
    }

    private val hourView: TextView = findViewById(R.id.left_hour)
    private val minuteView: TextView = findViewById(R.id.left_minute)
    private val secondsView: TextView = findViewById(R.id.left_seconds)

    /**
     * Built anew by each setDeadLineTime, from the time left then; the previous one is cancelled.
     */
    private var countDownTimer: TickTimer? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setDeadLineTime(time: Long, deadline: String) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = time
        // Dropping the milliseconds makes the remaining time a whole number of seconds, since the
        // deadline pattern carries none.
        cal[Calendar.MILLISECOND] = 0
        currentMillis = cal.timeInMillis

        deadlineMillis = DateUtil.parse(deadline, "yyyy-MM-dd HH:mm:ss").time

        // Cancelling first keeps an older timer from also writing the views and firing the
        // listener.
        countDownTimer?.cancel()
        // If the deadline is not after the current time, this is zero or negative, and
        // CountDownTimer then finishes without ticking.
        val remainingMillis = deadlineMillis - currentMillis
        countDownTimer = TickTimer(remainingMillis, 1000L).also { it.start() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
    }

    fun setOnCountDownFinish(listener: FinishListener) {
        finishListener = listener
    }

    private inner class TickTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors, so 3725999 ms gives 3725 s, shown as 01:02:05.
            val totalSeconds = millisUntilFinished / 1000
            val hour = toHours(totalSeconds)
            val minute = toMinutes(totalSeconds)
            val seconds = toSeconds(totalSeconds)

            // Values under 10 get a leading 0; hours of 100 or more show three digits.
            hourView.text = "${if (hour >= 10) "" else 0}$hour"
            minuteView.text = "${if (minute >= 10) "" else 0}$minute"
            secondsView.text = "${if (seconds >= 10) "" else 0}$seconds"
        }

        override fun onFinish() {
            finishListener?.onFinish()
        }
    }

    private fun toHours(seconds: Long): Int {
        return seconds.toInt() / 3600
    }

    private fun toMinutes(seconds: Long): Int {
        return (seconds.toInt() % 3600) / 60
    }

    private fun toSeconds(seconds: Long): Int {
        return seconds.toInt() % 3600 % 60 % 60
    }

    interface FinishListener {
        fun onFinish()
    }
}
