/*
 * A lazily created singleton holding the little-video pager's settings. Its fields are public:
 * YLUIConfig writes them directly, and screens read them through the getters. By default likes,
 * sharing and full comments show, in the right-side style.
 */
package com.draralio.sdk.ui.configs;

import com.draralio.sdk.ui.littlevideo.LittleVideoViewHolder;

/**
 * Settings of the little-video pager (written through YLUIConfig).
 */
public class LittleVideoConfig {

    public enum LittleVideoStyle {
        STYLE_RIGHT
    }

    public static LittleVideoConfig mInstance;

    /**
     * Ad size in dp, [width, height]; 0 until set.
     */
    public int[] mAdSize = new int[2];
    public boolean mLikeShow = true;
    public boolean mShareShow = true;
    /**
     * CommentUtil.check shows the comment entry when this value is above 0: the default 2 shows
     * it, DISMISS_COMMENT (0) hides it.
     */
    public CommentConfig.CommentType mCommentType = CommentConfig.CommentType.SHOW_COMMENT_ALL;
    public LittleVideoStyle mStyle = LittleVideoStyle.STYLE_RIGHT;
    public LittleVideoViewHolder mViewHolder;
    public ShareCallback mShareCallback;
    public AdVideoCallback mAdVideoCallback;

    public static synchronized LittleVideoConfig getInstance() {
        if (mInstance == null) {
            mInstance = new LittleVideoConfig();
        }
        return mInstance;
    }

    /**
     * Returns the stored array itself; setlittleAdSize replaces the array rather than filling it.
     */
    public int[] getAdSize() {
        return mAdSize;
    }

    public boolean isLikeShow() {
        return mLikeShow;
    }

    public boolean isShareShow() {
        return mShareShow;
    }

    public CommentConfig.CommentType getCommentType() {
        return mCommentType;
    }

    public LittleVideoStyle getLittleVideoStyle() {
        return mStyle;
    }

    public LittleVideoViewHolder getViewHolder() {
        return mViewHolder;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public AdVideoCallback getAdVideoCallback() {
        return mAdVideoCallback;
    }
}
