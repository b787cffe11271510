package com.belnorex.fast

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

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
