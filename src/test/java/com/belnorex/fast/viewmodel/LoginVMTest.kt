/*
 * Checks that LoginVM's SMS-code request posts its results to getYzmLiveData: a valid number posts
 * a success whose data is the user id also stored under SP_KEY_USER_ID, and a malformed number
 * posts a failure carrying the server's message. The stub is stopped in finally.
 */
package com.belnorex.fast.viewmodel

import app.prefs.SpStorage
import com.belnorex.fast.awaitValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class LoginVMTest {
    @Test
    fun smsCodeRequestPostsSuccessAndFailure() {
        val server = BackendServer.start(18080)
        try {
            val vm = LoginVM()
            // single() fails unless exactly one value comes back for the request.
            val ok = vm.getYzmLiveData().awaitValues(1) { vm.getYzm("13800000002") }.single()
            assertTrue(ok.isSuccess())
            assertTrue(ok.data!!.isNotEmpty())
            assertEquals(SpStorage.getInstance().getString("SP_KEY_USER_ID"), ok.data())

            // last() takes the newer of the two values the LiveData yields, which must be the
            // failure.
            val failed = vm.getYzmLiveData().awaitValues(2) { vm.getYzm("12") }.last()
            assertFalse(failed.isSuccess)
            assertEquals("手机号格式不正确", failed.message)
        } finally {
            server.stop()
        }
    }
}
