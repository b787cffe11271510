/*
 * Lets the script of a WebView page read the saved token, log an analytics event and ask the
 * hosting activity to show a reward ad dialog.
 */
package app.media

import android.webkit.JavascriptInterface
import com.just.agentweb.AgentWeb
import com.umeng.analytics.MobclickAgent
import com.belnorex.fast.App
import com.belnorex.fast.view.WebActivity
import app.ads.RewardAdDialog
import app.prefs.AppConfigRepository
import app.prefs.SpStorage

class JsBridge(agentWeb: AgentWeb, private val activity: WebActivity) {
    @JavascriptInterface
    fun getToken():String? {
        return SpStorage.getInstance().getString("SP_KEY_TOKEN")
    }

    @JavascriptInterface
    fun onEvent(posId: String, desc: String) {
        MobclickAgent.onEvent(App.getAppContext(),posId,desc)
    }

    @JavascriptInterface
    fun showReceiveFishCoinDialog(coinCount: Int) {
        // The page calls in on the WebView's JavaBridge thread; the dialog belongs on the main one.
        activity.runOnUiThread {
            // With no ad position config yet, nothing is shown and the page gets no signal of it.
            AppConfigRepository.shared.getAppPosId()?.let {
                RewardAdDialog(activity, coinCount, it.appId.csj, it.bannerPosId.androidDialog).show()
            }
        }
    }

}
