package com.draralio.sdk.ui.ad.core.sdk;

import android.view.ViewGroup;

import com.draralio.sdk.ui.ad.core.AbsAd;
import com.draralio.sdk.ui.ad.core.AbsAdView;
import com.draralio.sdk.ui.ad.core.listener.AdListener;

/**
 * The SDK's own (MT) ad: its item has fetched it already, so it is handed on as it is; the holders
 * draw it and take its clicks.
 */
public class AdOriginalView extends AbsAdView {

    public AdOriginalView(AbsAd ad) {
        super(ad);
    }

    /**
     * Reports success at once with the entity as it stands; with no listener nothing happens.
     */
    @Override
    public void request() {
        if (mAdListener != null) {
            mAdListener.onSuccess(mAdEntity);
        }
    }

    /**
     * Empty, like pause and destroy: the holders draw this ad, so there is nothing to add or free
     * here.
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
