package com.draralio.sdk.player.views;

/**
 * For players in lists, whose page has its own controls: only the title (if asked) and the retry.
 */
public class SmallViewController extends NormalViewController {
    public SmallViewController() {
        mShowControls = false;
        mShowTitle = false;
    }

    /**
     * Only takes effect before init, which is the only place the title's visibility is set.
     */
    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
    }
}
