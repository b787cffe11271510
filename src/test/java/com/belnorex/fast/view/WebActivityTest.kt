/*
 * Checks WebActivity's timed reading task against the backend stub, with a new user logged in by
 * login() from TaskScreens.kt before each test. The test loads task 9 from the stub, opens its
 * page, fires onPageFinished on the WebView's client itself and moves the looper clock forward to
 * step the countdown, then reads the stub's balance to check that the task was rewarded exactly
 * once.
 */
package com.belnorex.fast.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.ads.RewardAdDialog
import app.media.TwoButtonDialog
import com.belnorex.fast.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = BackendServer.start(18080)
        login(server)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun webTaskCountsDownAfterThePageThenRewardsItsCoinsOnce() {
        val news = task("9")
        val activity = Robolectric.buildActivity(WebActivity::class.java, WebActivity.newIntent("", news.target, news)).setup().get()
        // Back during the task asks first through a TwoButtonDialog; the activity must not finish.
        activity.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog() is TwoButtonDialog)
        assertFalse(activity.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()

        val ring = activity.findViewById<CircleBarView>(R.id.count_down)
        assertEquals(View.GONE, ring.visibility)
        // The WebView sits two levels inside the R.id.webView container.
        val page = (activity.findViewById<ViewGroup>(R.id.webView).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        // The countdown ring stays hidden until the page has finished; 9 s after that it shows,
        // but no reward has come yet.
        shadowOf(page).webViewClient.onPageFinished(page, news.target)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(View.VISIBLE, ring.visibility)
        assertFalse(ShadowDialog.getLatestDialog() is RewardAdDialog)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The reward dialog waits on the stub's reply, which arrives on OkHttp threads, so the
        // looper is pumped until it appears.
        idleUntil { ShadowDialog.getLatestDialog() is RewardAdDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("成功获得20鱼币", dialog.findViewById<TextView>(R.id.fish_coin_count).text.toString())
        // A second page finish and 11 more seconds must not earn a second reward: idleUntil gives
        // any extra credit up to 1 s to show, and the balance must still equal one reward.
        shadowOf(page).webViewClient.onPageFinished(page, news.target)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        idleUntil(1000) { coins() > news.numeral }
        assertEquals(news.numeral, coins())
    }
}
