/*
 * One banner page reuses LittleTextAdItem's loading unchanged.
 */
package com.draralio.sdk.ui.ad.core.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.core.littlevideo.LittleTextAdItem;
import com.draralio.sdk.ui.ad.entity.AdEntity;

/**
 * Fetches one page of the player banner.
 */
public class PlayerBannerItemAd extends LittleTextAdItem {

    /**
     * Takes the entity before the container and passes the same arguments to the inherited request
     * in its own order.
     */
    public void request(Activity activity, AdEntity entity, ViewGroup container, AdListener listener) {
        request(activity, container, entity, listener);
    }
}
