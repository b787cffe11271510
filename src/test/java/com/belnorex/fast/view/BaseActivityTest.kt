package com.belnorex.fast.view

import android.os.Bundle
import com.belnorex.fast.Acti
import com.belnorex.fast.R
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
        bus.post(TradeEvent())
        assertEquals(1, activity.events)
        controller.destroy()
        assertFalse(bus.isRegistered(activity))
        bus.post(TradeEvent())
        assertEquals(1, activity.events)
        assertTrue(activity.viewModelReady)
    }
}
