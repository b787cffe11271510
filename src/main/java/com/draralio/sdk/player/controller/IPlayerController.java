/*
 * The contract between a player view and its playback logic. It extends IMediaPlayer.Callback, so
 * the same object receives the media player's callbacks. A player, source and view controller are
 * set, then prepare starts a session, and pause, resume and back presses drive it from there.
 */
package com.draralio.sdk.player.controller;

import com.draralio.sdk.player.ShowMobileStrategy;
import com.draralio.sdk.player.UserCallback;
import com.draralio.sdk.player.core.IMediaPlayer;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.player.message.IMessageController;
import com.draralio.sdk.player.report.PlayerReporter;
import com.draralio.sdk.player.views.IViewController;

public interface IPlayerController extends IMediaPlayer.Callback {

    void addUserCallback(UserCallback callback);

    /**
     * In PlayerController this clears the session flags and the progress tick, but keeps the
     * player, source and callbacks.
     */
    void reset();

    void setPlayer(IMediaPlayer player);

    void release();

    void setSource(PlayData data);

    void setViewController(IViewController controller);

    void setPlayerReporter(PlayerReporter reporter);

    /**
     * Shows the current session state on the view controller, so call it after setViewController.
     */
    void init();

    IMessageController getMessageController();

    /**
     * Checks the source and may show the error or mobile-data view instead of loading.
     */
    void prepare();

    void pause();

    void resume();

    /**
     * 100 while fullscreen, else 0.
     */
    int getLayoutState();

    void setShowMobileStrategy(ShowMobileStrategy strategy);

    /**
     * true when the back press was used (to leave fullscreen).
     */
    boolean onBackBtnPress();
}
