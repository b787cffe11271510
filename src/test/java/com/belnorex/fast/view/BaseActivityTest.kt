/*
 * Tests BaseActivity's bus handling and two custom views, each on a Robolectric host activity.
 * SubscriberActivity has a @Subscribe method, so it must receive posts between create and destroy
 * and must have initViewModel run inside super.onCreate; Acti must never be registered. The banner
 * and grid test taps a banner before any data exists, then feeds the grid empty data followed by
 * one entry. The notice test reads AutoScrollTextView's text size from an attribute set and
 * follows its message 1001 as the view enters and leaves the window.
 */
package com.belnorex.fast.view

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belnorex.fast.Acti
import com.belnorex.fast.R
import com.belnorex.fast.ad.bean.AdGrid
import com.belnorex.fast.ad.view.AdBannerView
import com.belnorex.fast.ad.view.AdGridView
import com.belnorex.fast.bus.TradeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    class SubscriberActivity : BaseActivity() {
        var viewModelReady = false
        var events = 0

        override fun initViewModel() {
            viewModelReady = true
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            // Throws during create unless BaseActivity's onCreate has already called
            // initViewModel, so the order of those two steps is itself under test.
            check(viewModelReady)
        }

        @Subscribe
        fun onTradeEvent(event: TradeEvent) {
            events++
        }
    }

    @Test
    fun onlyClassesWithHandlersAreRegistered() {
        val bus = EventBus.getDefault()
        val plain = Robolectric.buildActivity(Acti::class.java).create().get()
        assertFalse(bus.isRegistered(plain))

        val controller = Robolectric.buildActivity(SubscriberActivity::class.java).create()
        val activity = controller.get()
        // EventBus delivers on the posting thread by default, so the count is already updated when
        // the assertion runs.
        bus.post(TradeEvent())
        assertEquals(1, activity.events)
        controller.destroy()
        assertFalse(bus.isRegistered(activity))
        // A post after destroy must not reach the activity, so the count stays at 1.
        bus.post(TradeEvent())
        assertEquals(1, activity.events)
        assertTrue(activity.viewModelReady)
    }

    /** The Mine tab's banner and grid, before and between their data. */
    @Test
    fun bannerTapBeforeDataAndGridShownAgainAfterEmptyData() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = AdBannerView(host)
        val grid = AdGridView(host)
        host.setContentView(LinearLayout(host).apply { orientation = LinearLayout.VERTICAL; addView(banner); addView(grid) })
        shadowOf(Looper.getMainLooper()).idle()
        // A tap on the first banner item before any data has loaded must start no activity.
        banner.bannerRecycler.getChildAt(0).performClick()
        assertEquals(null, shadowOf(host).nextStartedActivity)

        // Empty data must hide the grid, and a later non-empty list must show it again with one
        // adapter item per entry.
        grid.setData(emptyList(), "mine_grid")
        assertEquals(View.GONE, grid.visibility)
        grid.setData(listOf(AdGrid().apply { title = "设置" }), "mine_grid")
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(1, grid.adapter!!.itemCount)
    }

    /** The Task tab's withdrawal notices: a text size from the layout, the loop while the view is on screen. */
    @Test
    @Config(qualifiers = "xxhdpi")
    fun noticeTextSizeAndLoopFollowTheWindow() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ast4TextSize, "14sp").build()
        val news = AutoScrollTextView(host, attrs)
        // Under xxhdpi the scaled density is 3 at the default font scale, so 14sp must give 42 px,
        // within 0.01.
        assertEquals(14 * host.resources.displayMetrics.scaledDensity, (news.currentView as TextView).textSize, 0.01f)

        host.setContentView(news)
        news.setTextList(listOf("张三已经提现1.00元", "李四已经提现2.00元"))
        news.startScrolling()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("张三已经提现1.00元", (news.currentView as TextView).text.toString())
        // Message 1001 must be queued while the view is in the window, removed once setContentView
        // detaches it, and queued again when it is attached again.
        assertTrue(news.handler.hasMessages(1001))
        host.setContentView(View(host)) // the screen's view gone
        assertFalse(news.handler.hasMessages(1001))
        host.setContentView(news)
        assertTrue(news.handler.hasMessages(1001))
    }
}
