package com.belnorex.fast.wxapi

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.home.ui.TaskFragment
import app.media.ShareDialog
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.ad.view.AdIntegralView
import com.belnorex.fast.view.coins
import com.belnorex.fast.view.idleUntil
import com.belnorex.fast.view.login
import com.belnorex.fast.view.task
import com.belnorex.fast.view.toast
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.After
import org.junit.Assert.assertEquals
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
class WXEntryActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = BackendServer.start(18080)
        login(server)
    }

    @After
    fun stop() = server.stop()

    /** The answer WeChat sends its caller's WXEntryActivity when the user is done. */
    private fun weChatAnswer(errCode: Int): Intent {
        val resp = Bundle()
        SendMessageToWX.Resp().apply { this.errCode = errCode }.toBundle(resp)
        val content = "weixin://sendresp"
        val version = 0x26060001
        return Intent(App.appContext, WXEntryActivity::class.java).putExtras(resp)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", version)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"))
    }

    /** The share-app task from the Task list, shared to Moments; WeChat's answer (if installed) back to the tab. */
    private fun shareToMoments(answer: Intent?): String? {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = TaskFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        tab.setUserVisible(true)
        tab.requireView().findViewById<AdIntegralView>(R.id.integral_list).handleTask(task("8"))
        (ShadowDialog.getLatestDialog() as ShareDialog).findViewById<TextView>(R.id.share_to_timeline).performClick()
        val request = generateSequence { shadowOf(host).nextStartedActivityForResult }
            .first { it.intent.component?.className == WXEntryActivity::class.java.name }
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, request.intent).setup()
        if (answer != null) {
            Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
            entry.pause().resume()
        }
        shadowOf(host).receiveResult(request.intent, shadowOf(entry.get()).resultCode, shadowOf(entry.get()).resultIntent)
        return toast()
    }

    @Test
    fun weChatSuccessShowsSharedAndRewardsTheShareTask() {
        shadowOf(App.appContext.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        assertEquals("分享成功", shareToMoments(weChatAnswer(BaseResp.ErrCode.ERR_OK)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleUntil { coins() > 0 }
        assertEquals(task("8").numeral, coins())
    }

    @Test
    fun withoutWeChatTheShareIsAnError() {
        assertEquals("分享出错", shareToMoments(null))
    }
}
