package com.draralio.sdk.ui.configs;

import android.content.Context;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.player.UserCallback;
import com.draralio.sdk.ui.feed.MediaViewHolder;
import com.draralio.sdk.ui.video.VideoActivity;

/**
 * Settings of the feed and its detail page (written through YLUIConfig).
 */
public class FeedConfig {

    /**
     * One instance per process, made on first getInstance; YLUIConfig writes it and the screens
     * read it.
     */
    public static FeedConfig mInstance;

    public boolean mLikeShow = true;
    public boolean mShareShow = true;
    public boolean mFollowAvailable;
    public boolean mAvatarClickable;
    /**
     * 1 plays a tapped card in the list; else the card opens the detail page (jump).
     */
    public int mPlayerStyle;
    /**
     * The host's card holder in place of the default one; null for the default.
     */
    public MediaViewHolder mViewHolder;
    /**
     * Gets the events of the feed's players and of the detail page's.
     */
    public UserCallback mCallback;

    /**
     * Synchronized, so two first calls together still make only one instance.
     */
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

    public int getPlayerStyle() {
        return mPlayerStyle;
    }

    public MediaViewHolder getViewHolder() {
        return mViewHolder;
    }

    public UserCallback getCallback() {
        return mCallback;
    }

    /**
     * Opens the detail page of media.
     */
    public static void jump(Context context, MediaInfo media) {
        VideoActivity.start(context, media);
    }
}
