package com.draralio.sdk.ui.ad.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.entity.AdEntity;

/**
 * One ad's request and view, for the AbsAd that made it.
 */
public abstract class AbsAdView {

    /**
     * The owner is fixed at construction.
     */
    public final AbsAd mAd;
    public Activity mActivity;
    public ViewGroup mRootView;
    public AdEntity mAdEntity;
    public AdListener mAdListener;

    public AbsAdView(AbsAd ad) {
        mAd = ad;
    }

    /**
     * Keeps what the request needs, then requests.
     */
    public void create(Activity activity, ViewGroup container, AdEntity entity, AdListener listener) {
        // Stored before request(), which takes no arguments and has only these fields to go by.
        mActivity = activity;
        mRootView = container;
        mAdEntity = entity;
        mAdListener = listener;
        request();
    }

    public abstract void request();

    public abstract void show(ViewGroup container, AdListener listener);

    public abstract void pause();

    public abstract void destroy();

    /**
     * true when this ad's own SDK takes the clicks and reports on the given views.
     */
    public boolean registerInteraction(boolean showVideo, AdEntity entity, ViewGroup container, View triggerView) {
        // The default of false leaves clicks and reports to the caller. Subclasses whose SDK
        // handles them return true.
        return false;
    }
}
