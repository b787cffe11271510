package app.media

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * The ByteDance ad SDK's holder: init with the app id from appPosId.json, then the manager that
 * makes the ad loaders.
 */
object AdManager {
    @JvmStatic
    fun init(context: Context, appId: String) {
        // Must run before getAdManager is used to create ad loaders.
        TTAdSdk.init(context, TTAdConfig.Builder().appId(appId).build())
    }

    @JvmStatic
    fun getAdManager(): TTAdManager = TTAdSdk.getAdManager()
}
