package com.draralio.sdk.ui;

import android.app.Application;

import com.draralio.sdk.YLInit;
import com.draralio.sdk.ui.ad.entity.AdConfig;

/**
 * The host's way to start the SDK with its UI: the settings go to YLInit, which build() starts.
 */
public class YLUIInit {

    public static YLUIInit mInstance;

    /**
     * Lazily made on first call, under the class lock.
     */
    public static synchronized YLUIInit getInstance() {
        if (mInstance == null) {
            mInstance = new YLUIInit();
        }
        return mInstance;
    }

    public YLUIInit setApplication(Application application) {
        // Each setter passes its value straight on to YLInit and returns this for chaining.
        YLInit.getInstance().setApplication(application);
        return this;
    }

    public YLUIInit setAccessKey(String accessKey) {
        YLInit.getInstance().setAccessKey(accessKey);
        return this;
    }

    public YLUIInit setAccessToken(String accessToken) {
        YLInit.getInstance().setAccessToken(accessToken);
        return this;
    }

    /**
     * Starts the SDK, then loads the ad slots (AdConfig) the UI's lists place ads by.
     */
    public void build() {
        YLInit.getInstance().build();
        // The ad slots are only asked for when YLInit started. Otherwise the lists get no ad
        // placement.
        if (YLInit.hasInit) {
            AdConfig.getInstance().requestAdConfig();
        }
    }
}
