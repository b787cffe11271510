package com.draralio.sdk.ui.ad.core.sdk;

import android.view.ViewGroup;

import com.draralio.sdk.adlib.AdRequestUtil;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.ui.ad.core.AbsAd;
import com.draralio.sdk.ui.ad.core.AbsAdView;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.request.AdRequestListener;

public class AdGDTView extends AbsAdView {

    public AdGDTView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    public void request() {
        // Class.forName checks for the optional ad library. A missing library ends in
        // ClassNotFoundException, which is logged and told to the listener as onNoAD. Any other
        // exception from the request is not caught here and reaches the caller.
        try {
            Class.forName("com.draralio.sdk.adlib.AdRequestUtil");
            AdRequestUtil.requestGDT(mActivity, mAdEntity, new AdRequestListener() {
                @Override
                public void onFail(String code, String message) {
                    // A prefix marks the failure as coming from this provider before the message
                    // is forwarded.
                    if (mAdListener != null) mAdListener.onNoAD("request gdt ad cause error: " + message);
                }

                @Override
                public void onSuccess(AdEntity entity) {
                    if (mAdListener != null) mAdListener.onSuccess(entity);
                }
            });
        }catch (ClassNotFoundException e) {
            FSLogcat.e("AdRequestUtil", "没有ad sdk");
            if (mAdListener != null) mAdListener.onNoAD("no ad sdk: " + e);
        }
    }

    @Override
    public void show(ViewGroup container, AdListener listener) {
        //未使用
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }
}
