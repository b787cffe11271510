// Stand-in for the SDK's optional ad library (Baidu and Tencent feed ads): neither network's SDK is
// here, so each request ends as "no ad" and the ad views fall back as on a network without a fill.
package com.draralio.sdk.adlib;

import android.app.Activity;

import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.request.AdRequestListener;

public class AdRequestUtil {

    public static void requestBaidu(Activity activity, AdEntity entity, AdRequestListener listener) {
        listener.onFail(entity.getAdSlotId(), "no Baidu ad SDK in this build");
    }

    public static void requestGDT(Activity activity, AdEntity entity, AdRequestListener listener) {
        listener.onFail(entity.getAdSlotId(), "no GDT feed-ad SDK in this build");
    }
}
