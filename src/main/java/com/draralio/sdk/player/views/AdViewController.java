package com.draralio.sdk.player.views;

/**
 * For ad videos: nothing over the picture (the ad's own overlay takes the taps).
 */
public class AdViewController extends NormalViewController {
    public AdViewController() {
        // With controls off, showNext offers no next video. With retry off, an error shows nothing
        // either.
        mShowControls = false;
        mShowTitle = false;
        mShowRetry = false;
    }
}
