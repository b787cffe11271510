/*
 * Runnable that posts a new ShowGuidePopEvent on the default EventBus each time it runs.
 */
package com.belnorex.fast.view

import com.belnorex.fast.bus.ShowGuidePopEvent
import org.greenrobot.eventbus.EventBus

object ShowGuidePopRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(ShowGuidePopEvent())
    }
}
