/*
 * Calls the repositories directly against the stub backend on port 18080, with the test registered
 * on the default EventBus to count UserNotLoginEvent posts. It checks an accepted SMS request and
 * a refused one that carries the server's message. It checks a not-logged-in answer that posts
 * exactly one event. Once the server has stopped, a call must still return an error result instead
 * of throwing.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.bus.UserNotLoginEvent
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class BaseRepositoryTest {
    /**
     * Expected to stay 0 after the refused SMS and to reach 1 only after the delete.
     */
    private var notLoggedIn = 0

    @Subscribe
    fun onUserNotLoginEvent(event: UserNotLoginEvent) {
        notLoggedIn++
    }

    @Test
    fun serverAnswersAndFailures() = runBlocking {
        val server = BackendServer.start(18080)
        // Registered after the server starts and unregistered in finally, so a failed assertion
        // leaves no subscriber on the shared default bus.
        EventBus.getDefault().register(this@BaseRepositoryTest)
        try {
            val sms = LoginRepository.getInstance().sms("13800000001")
            assertTrue(sms.isResultOk)
            assertTrue(sms.data()!!.isNotEmpty())

            val bad = LoginRepository.getInstance().sms("123")
            assertFalse(bad.isResultOk())
            assertEquals("手机号格式不正确", bad.error())
            assertEquals(0, notLoggedIn)

            // no token stored: the backend answers "not logged in"
            val delete = TradeDetailRepository.getInstance().deleteTrade("1")
            assertFalse(delete.isResultOk)
            assertEquals(1, notLoggedIn)
        } finally {
            EventBus.getDefault().unregister(this@BaseRepositoryTest)
            server.stop()
        }
        // nothing listens any more: the exception comes back as an Error
        val refused = LoginRepository.getInstance().sms("13800000001")
        assertFalse(refused.isResultOk)
        assertTrue(refused.error()!!.isNotEmpty())
    }
}
