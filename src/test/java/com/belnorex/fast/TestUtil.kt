package com.belnorex.fast

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until the LiveData has received count values (5 s at most). */
fun <T> LiveData<T>.awaitValues(count: Int, action: () -> Unit): List<T> {
    val values = ArrayList<T>()
    observeForever { values.add(it) }
    action()
    val end = System.currentTimeMillis() + 5000
    while (values.size < count && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return values
}

/** Runs the main looper, step ms of its clock at a time, until done() (10 s at most). */
fun waitFor(what: String, step: Long = 200, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out: $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        Thread.sleep(20)
    }
}
