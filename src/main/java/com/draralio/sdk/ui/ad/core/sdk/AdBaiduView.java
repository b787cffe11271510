/*
 * Requests an ad through AdRequestUtil.requestBaidu for the entity and activity held by the base
 * class, and passes the outcome on to mAdListener. A failure becomes onNoAD, and a success
 * forwards the entity returned by the request rather than mAdEntity.
 */
package com.draralio.sdk.ui.ad.core.sdk;

import android.view.ViewGroup;

import com.draralio.sdk.adlib.AdRequestUtil;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.ui.ad.core.AbsAd;
import com.draralio.sdk.ui.ad.core.AbsAdView;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.request.AdRequestListener;

public class AdBaiduView extends AbsAdView {

    public AdBaiduView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    public void request() {
        // Class.forName checks for the optional ad library first. If it is missing, or the request
        // throws anything else, the catch logs it and tells the listener onNoAD.
        try {
            Class.forName("com.draralio.sdk.adlib.AdRequestUtil");
            AdRequestUtil.requestBaidu(mActivity, mAdEntity, new AdRequestListener() {
                @Override
                public void onFail(String code, String message) {
                    // The failure code is dropped. Only the message reaches onNoAD, unprefixed.
                    if (mAdListener != null)  mAdListener.onNoAD(message);
                }

                @Override
                public void onSuccess(AdEntity entity) {
                    if (mAdListener != null)  mAdListener.onSuccess(entity);
                }
            });
        }catch (Throwable e) {
            FSLogcat.e("AdRequestUtil", "没有ad sdk");
            if (mAdListener != null) mAdListener.onNoAD("no ad sdk: " + e);
        }
    }

    /**
     * show, pause and destroy are empty, so this view only requests: nothing is attached to a
     * container or released here.
     */
    @Override
    public void show(ViewGroup container, AdListener listener) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }
}
