/*
 * Lets the host follow each ad video's load, error code, start, pause and resume.
 */
package com.draralio.sdk.ui.configs;

import com.draralio.sdk.ui.ad.entity.AdEntity;

/**
 * Tells the host about ad videos.
 */
public interface AdVideoCallback {
    void onVideoLoad(AdEntity ad);

    void onVideoError(int errorCode, AdEntity ad);

    void onVideoAdStartPlay(AdEntity ad);

    void onVideoAdPaused(AdEntity ad);

    void onVideoAdContinuePlay(AdEntity ad);
}
