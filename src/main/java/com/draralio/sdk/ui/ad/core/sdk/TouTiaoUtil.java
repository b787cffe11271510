package com.draralio.sdk.ui.ad.core.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ByteDance (穿山甲) SDK with an ad source's app id, once per app id.
 */
public class TouTiaoUtil {

    public static String sAppId;

    /**
     * Synchronized, so two callers cannot start the SDK together; a new app id starts it again,
     * while the same one returns.
     */
    public static synchronized void init(String appId, Context context) {
        if (sAppId != null && TextUtils.equals(sAppId, appId)) {
            return;
        }
        // Only the application context is handed to the SDK.
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder().appId(appId).build());
        // Recorded after init returns, so an init that throws is tried again on the next call.
        sAppId = appId;
    }
}
