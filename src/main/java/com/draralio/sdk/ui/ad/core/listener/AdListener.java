/*
 * Callbacks an ad load reports to: the ad on success, a message (optionally with the entity) on no
 * ad, and clicks.
 */
package com.draralio.sdk.ui.ad.core.listener;

import android.view.View;

import com.draralio.sdk.ui.ad.entity.AdEntity;

public interface AdListener {
    void onSuccess(AdEntity ad);

    void onNoAD(String msg);

    void onNoAD(String msg, AdEntity entity);

    void onAdClicked(AdEntity entity, View view);
}
