package com.draralio.sdk.ui.configs;

/**
 * Settings of the feed and its detail page (written through YLUIConfig).
 */
public class FeedConfig {

    public static FeedConfig mInstance;

    public boolean mLikeShow = true;
    public boolean mShareShow = true;
    public boolean mFollowAvailable;
    public boolean mAvatarClickable;

    public static synchronized FeedConfig getInstance() {
        if (mInstance == null) {
            mInstance = new FeedConfig();
        }
        return mInstance;
    }

    public boolean isLikeShow() {
        return mLikeShow;
    }

    public boolean isShareShow() {
        return mShareShow;
    }
}
