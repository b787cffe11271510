package com.belnorex.fast.view

import com.belnorex.fast.bus.ShowGuidePopEvent
import j.a.a.c

/**
 * Stateless single instance, so the same object can be posted to the handler many times.
 */
object ShowGuidePopRunnable : Runnable {
    override fun run() {
        c.d().b(ShowGuidePopEvent())
    }
}
