/*
 * Implements every AdListener callback as an empty method, so a caller can extend it and override
 * only the callbacks it needs.
 */
package com.draralio.sdk.ui.ad.core.listener;

import android.view.View;

import com.draralio.sdk.ui.ad.entity.AdEntity;

public class AdListenerAdapter implements AdListener {
    @Override
    public void onSuccess(AdEntity ad) {
    }

    @Override
    public void onNoAD(String msg) {
    }

    @Override
    public void onNoAD(String msg, AdEntity entity) {
    }

    @Override
    public void onAdClicked(AdEntity entity, View view) {
    }
}
