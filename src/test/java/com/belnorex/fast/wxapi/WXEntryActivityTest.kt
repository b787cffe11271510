/*
 * Covers sharing to WeChat Moments: the share-app task from TaskFragment sent through
 * WXEntryActivity, with WeChat installed or not, and an image shared through ShareDialog that
 * cannot be decoded or saved. Before each test the stub starts and a new user logs in, so rewards
 * can be checked on a zero balance. Results are judged by the latest toast and, after a successful
 * share, by the stub's balance read through coins().
 */
package com.belnorex.fast.wxapi

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Environment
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
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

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
        // SendMessageToWX.Resp writes its errCode into the bundle, which becomes the reply
        // intent's extras.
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
        // A bare FragmentActivity hosts TaskFragment, so the test does not depend on MainActivity.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = TaskFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The tab is made visible before the task is handled, as it would be when its page is
        // shown.
        tab.setUserVisible(true)
        // Task 8 is the share-app task; handling it opens the ShareDialog clicked next.
        tab.requireView().findViewById<AdIntegralView>(R.id.integral_list).handleTask(task("8"))
        (ShadowDialog.getLatestDialog() as ShareDialog).findViewById<TextView>(R.id.share_to_timeline).performClick()
        // Takes started-for-result intents until the one aimed at WXEntryActivity; first() throws
        // if the sequence runs out with none.
        val request = generateSequence { shadowOf(host).nextStartedActivityForResult }
            .first { it.intent.component?.className == WXEntryActivity::class.java.name }
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, request.intent).setup()
        if (answer != null) {
            // A second WXEntryActivity receives WeChat's reply, then pausing and resuming the
            // first lets it act on that reply before its result is read.
            Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
            entry.pause().resume()
        }
        // Hands WXEntryActivity's result code and intent back to the host, which is what leads to
        // the share toast.
        shadowOf(host).receiveResult(request.intent, shadowOf(entry.get()).resultCode, shadowOf(entry.get()).resultIntent)
        return toast()
    }

    /**
     * A minimal package record is enough for the package manager to report WeChat as installed.
     */
    private fun installWeChat() = shadowOf(App.appContext.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
    })

    /** An image shared to Moments from an activity, as the Mine tab's share-app entry does; what it starts. */
    private fun shareImage(path: String): Intent? {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShareDialog(host, path).showForActivity(host)
        (ShadowDialog.getLatestDialog() as ShareDialog).findViewById<TextView>(R.id.share_to_timeline).performClick()
        // Runs posted work so the share has either started an activity or shown its error before
        // the intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun weChatSuccessShowsSharedAndRewardsTheShareTask() {
        installWeChat()
        assertEquals("分享成功", shareToMoments(weChatAnswer(BaseResp.ErrCode.ERR_OK)))
        // One second for the share to be reported, then the balance is polled until the stub
        // credits it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleUntil { coins() > 0 }
        assertEquals(task("8").numeral, coins())
    }

    @Test
    fun withoutWeChatTheShareIsAnError() {
        // Without WeChat installed, no reply is sent and the share must end in the error toast.
        assertEquals("分享出错", shareToMoments(null))
    }

    @Test
    fun anImageThatCannotBeReadOrSavedIsAShareError() {
        installWeChat()
        // Robolectric would otherwise decode a bitmap from any data; with this off, a missing file
        // yields none.
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: no bitmap from what is not an image
        assertEquals(null, shareImage("/no/such/image.png"))
        assertEquals("分享出错", toast())
        // Cleared so the second error check cannot pass on the first toast.
        ShadowToast.reset()
        val image = File(App.appContext.cacheDir, "share.png")
        // A real 4×4 PNG that decodes, so this time the failure can only come from saving the
        // copy.
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image)
        val dcim = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM)
        dcim.deleteRecursively() // no folder to write the copy into
        assertEquals(null, shareImage(image.path))
        assertEquals("分享出错", toast())
    }
}
