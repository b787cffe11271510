package com.draralio.sdk.ui.ad.request;

import com.draralio.sdk.common.net.Request;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.ui.ad.entity.AdEntity;

/**
 * One ad server: an ad for a slot, and the slots' config.
 */
public abstract class AdRequest extends Request {

    /**
     * Fetches the ad for one slot; the result comes back through listener.
     */
    public abstract void requestAd(AdEntity entity, AdRequestListener listener);

    /**
     * Fetches the slots' config into subscriber.
     */
    public abstract void requestAdConfig(NSubscriber subscriber);
}
