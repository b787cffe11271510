package com.belnorex.fast.view

import android.os.Looper
import android.widget.TextView
import app.prefs.SpStorage
import com.belnorex.fast.App
import com.belnorex.fast.ad.bean.AdIntegral
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.io.File

/** A new user of the backend stub, logged in as LoginActivity leaves it, with the ad ids MainActivity saves. */
fun login(server: BackendServer) = runBlocking {
    val mobile = "13900000001"
    // The user id comes back in the SMS answer, and login needs it.
    val userId = App.apiService.sms(mobile).data
    val token = App.apiService.login(mobile, server.lastSmsCode(mobile), userId).data!!.token
    SpStorage.getInstance().putString("SP_KEY_TOKEN", token)
    // Saved as MainActivity saves it, so screens that read ad ids find them without MainActivity
    // running.
    File(App.appContext.filesDir, "appPosId.json").writeText(Gson().toJson(App.apiService.queryAdvertPositionConfig().data))
}

/**
 * Throws NoSuchElementException when the backend lists no task with this id.
 */
fun task(whseId: String): AdIntegral =
    runBlocking { App.apiService.queryCoinTaskList("", "task_integral") }.data!!.first { it.whseId == whseId }

/** The balance as the backend has it now (the app's client would answer from its 10 s cache). */
fun coins(): Int {
    // Same port as BackendServer.start(18080) in the tests.
    val request = Request.Builder().url("http://localhost:18080/task/totalCoin")
        .header("token", SpStorage.getInstance().getString("SP_KEY_TOKEN")).build()
    // use closes the response even when parsing throws.
    return OkHttpClient().newCall(request).execute().use {
        JsonParser.parseString(it.body()!!.string()).asJsonObject["data"].asJsonObject["totalAmount"].asInt
    }
}

/** Runs the main looper until done() (the backend answers on OkHttp's threads), ms at most. */
fun idleUntil(ms: Long = 5000, done: () -> Boolean) {
    // Wall-clock time, not looper time: the answers come from OkHttp's threads in real time.
    val end = System.currentTimeMillis() + ms
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // Gives OkHttp's threads time to post their results to the main looper.
        Thread.sleep(10)
    }
}

/** ToastUtils shows its text in a view of its own. */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
