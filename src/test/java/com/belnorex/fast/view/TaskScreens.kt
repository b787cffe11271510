package com.belnorex.fast.view

import android.os.Looper
import app.prefs.SpStorage
import com.belnorex.fast.App
import com.belnorex.fast.ad.bean.AdIntegral
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.io.File

/** A new user of the backend stub, logged in as LoginActivity leaves it, with the ad ids MainActivity saves. */
fun login(server: BackendServer) = runBlocking {
    val mobile = "13900000001"
    val userId = App.apiService.sms(mobile).data
    val token = App.apiService.login(mobile, server.lastSmsCode(mobile), userId).data!!.token
    SpStorage.getInstance().putString("SP_KEY_TOKEN", token)
    File(App.appContext.filesDir, "appPosId.json").writeText(Gson().toJson(App.apiService.queryAdvertPositionConfig().data))
}

fun task(whseId: String): AdIntegral =
    runBlocking { App.apiService.queryCoinTaskList("", "task_integral") }.data!!.first { it.whseId == whseId }

/** Read once per test: the client caches a GET for 10 s. */
fun coins(): Int = runBlocking { App.apiService.totalCoin().data!!.totalAmount }

/** Runs the main looper until done() (the backend answers on OkHttp's threads), 5 s at most. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
