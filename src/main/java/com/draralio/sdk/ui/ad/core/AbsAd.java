/*
 * Base for one ad place: subclasses implement request, show and destroy, the first two each given
 * a container and an AdListener.
 */
package com.draralio.sdk.ui.ad.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.draralio.sdk.ui.ad.core.listener.AdListener;

/**
 * Loads ads for one place.
 */
public abstract class AbsAd {

    public abstract void request(Activity activity, ViewGroup container, AdListener listener);

    public abstract void show(ViewGroup container, AdListener listener);

    public abstract void destroy();
}
