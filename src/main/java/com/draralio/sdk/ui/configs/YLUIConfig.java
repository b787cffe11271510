package com.draralio.sdk.ui.configs;

/**
 * The host's UI settings, written into the config each screen reads (LittleVideoConfig, FeedConfig,
 * PlayerConfig).
 */
public class YLUIConfig {

    public static YLUIConfig mInstance;

    public static synchronized YLUIConfig getInstance() {
        if (mInstance == null) {
            mInstance = new YLUIConfig();
        }
        return mInstance;
    }

    /**
     * Size of the little-video ads, in dp.
     */
    public YLUIConfig setlittleAdSize(int widthDp, int heightDp) {
        // A new array each time, so any array taken from getAdSize earlier keeps the old size.
        LittleVideoConfig.getInstance().mAdSize = new int[]{widthDp, heightDp};
        return this;
    }

    public YLUIConfig littleLikeShow(boolean show) {
        LittleVideoConfig.getInstance().mLikeShow = show;
        return this;
    }

    public YLUIConfig littleShareShow(boolean show) {
        LittleVideoConfig.getInstance().mShareShow = show;
        return this;
    }

    /**
     * Sets the little-video pager only; it returns this, like every setter here, for chaining.
     */
    public YLUIConfig littleComment(CommentConfig.CommentType type) {
        LittleVideoConfig.getInstance().mCommentType = type;
        return this;
    }

    public YLUIConfig videoComment(CommentConfig.CommentType type) {
        // Sets the detail page only, storing the enum's int.
        PlayerConfig.getInstance().mCommentType = type.getValue();
        return this;
    }

    public YLUIConfig videoLikeShow(boolean show) {
        // This and videoShareShow set the feed and its detail page, not the pager.
        FeedConfig.getInstance().mLikeShow = show;
        return this;
    }

    public YLUIConfig videoShareShow(boolean show) {
        FeedConfig.getInstance().mShareShow = show;
        return this;
    }

    /**
     * Author avatar and name let the user follow the author.
     */
    public YLUIConfig followAvailable(boolean available) {
        FeedConfig.getInstance().mFollowAvailable = available;
        return this;
    }

    /**
     * Author avatar and name in the feed open the author's page.
     */
    public YLUIConfig feedAvatarClickable(boolean clickable) {
        FeedConfig.getInstance().mAvatarClickable = clickable;
        return this;
    }
}
