package com.draralio.sdk.player.views;

/**
 * For a player that is always fullscreen: no fullscreen switch.
 */
public class FullViewController extends NormalViewController {
    public FullViewController() {
        // Only the fullscreen switch is hidden; title, back and play stay.
        mShowFull = false;
    }
}
