package com.draralio.sdk.adlib;

import android.app.Activity;

import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.request.AdRequestListener;

/**
 * The optional ad library for the Baidu and Tencent (GDT) networks. Neither network's feed-ad SDK
 * is part of this build, so each request ends as "no ad".
 */
public class AdRequestUtil {

    public static void requestBaidu(Activity activity, AdEntity entity, AdRequestListener listener) {
        listener.onFail(entity.getAdSlotId(), "no Baidu ad SDK in this build");
    }

    public static void requestGDT(Activity activity, AdEntity entity, AdRequestListener listener) {
        listener.onFail(entity.getAdSlotId(), "no GDT feed-ad SDK in this build");
    }
}
