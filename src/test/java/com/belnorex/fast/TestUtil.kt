package com.belnorex.fast

import android.os.Looper
import androidx.lifecycle.LiveData
import com.draralio.sdk.net.Urls
import com.draralio.sdk.ui.YLUIInit
import com.draralio.sdk.ui.ad.entity.AdConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.content.ContentServer
import java.time.Duration

/** Runs the main looper until the LiveData has received count values (5 s at most). */
fun <T> LiveData<T>.awaitValues(count: Int, action: () -> Unit): List<T> {
    val values = ArrayList<T>()
    // observeForever also delivers a value already set, which counts toward count.
    observeForever { values.add(it) }
    action()
    val end = System.currentTimeMillis() + 5000
    // On timeout this returns what arrived without failing: the caller sees fewer than count
    // values.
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
        // The limit is wall-clock time; each round moves the looper step ms but sleeps only 20 ms.
        check(System.currentTimeMillis() < end) { "timed out: $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        Thread.sleep(20)
    }
}

/** The video SDK started as App.kt starts it, against a new content server, its ad config loaded. */
fun startSdk(): ContentServer {
    val server = ContentServer.start(18081)
    // the server's media files are placeholders: the shadow player is told each lasts 15 s
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15000, 0) }
    // Cleared so the wait below sees the domain from this start, not one from an earlier test.
    Urls.sDomain = null
    AdConfig.mInstance = null // a fresh start: its 5-minute request throttle is per app run
    YLUIInit.getInstance().setApplication(RuntimeEnvironment.getApplication())
        .setAccessKey("test-key").setAccessToken("test-token").build()
    // the ad config first, so the lists' ad places are always in place
    waitFor("the SDK's domain and ad config", 20) { Urls.sDomain != null && AdConfig.getInstance().mLittleAdConfig != null }
    return server
}
