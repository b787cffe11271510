/*
 * A lazily created singleton with the detail page's comment type, kept as the enum's int value,
 * and its share callback.
 */
package com.draralio.sdk.ui.configs;

/**
 * Settings of the detail page's player (written through YLUIConfig).
 */
public class PlayerConfig {

    public static PlayerConfig mInstance;

    /**
     * CommentUtil.check shows the entry when this is above 0; it defaults to 2.
     */
    public int mCommentType = CommentConfig.CommentType.SHOW_COMMENT_ALL.getValue();
    public ShareCallback mShareCallback;

    public static synchronized PlayerConfig getInstance() {
        if (mInstance == null) {
            mInstance = new PlayerConfig();
        }
        return mInstance;
    }

    public int getCommentType() {
        return mCommentType;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }
}
