/*
 * Holds at most one PlayerView at a time for a page. play releases any earlier view, builds a new
 * one with the current controller style and mobile listener, fills the player layout with it and
 * starts the video. release tears the view down and brings the still back. The other calls do
 * nothing until play has created a view, and subclasses such as the feed's PlayerModel change
 * mControllerStyle before play.
 */
package com.draralio.sdk.ui.littlevideo;

import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.player.PlayerView;
import com.draralio.sdk.player.UserCallback;

/**
 * One page's player: a PlayerView in the page's player layout, the still (cover) layout shown
 * again when it is released.
 */
public class PlayerModel {

    public final ViewGroup mPlayerLayout;
    public final ViewGroup mStillLayout;
    public PlayerView mPlayerView;
    /**
     * Kept so that a view created later by play gets it too.
     */
    public PlayerView.OnMobileListener mOnMobileListener;
    /**
     * Not cleared by release, so getLastMediaInfo still returns the last video afterwards.
     */
    public MediaInfo mLastMediaInfo;
    /**
     * PlayerView's controller style: 3, no controls of its own (the page has them).
     */
    public int mControllerStyle = 3;

    public PlayerModel(ViewGroup playerLayout, ViewGroup stillLayout) {
        mPlayerLayout = playerLayout;
        mStillLayout = stillLayout;
    }

    /**
     * @return the play's task id
     */
    public String play(MediaInfo mediaInfo, UserCallback callback) {
        // Only one view may live at a time, but the old one is detached only when
        // PlayerView.release returns true.
        release();
        mLastMediaInfo = mediaInfo;
        mPlayerView = new PlayerView(mPlayerLayout.getContext());
        mPlayerView.setControllerStyle(mControllerStyle);
        mPlayerView.addUserCallback(callback);
        if (mOnMobileListener != null) {
            mPlayerView.setOnMobileListener(mOnMobileListener);
        }
        // Clears the layout even when release left the old view in it.
        mPlayerLayout.removeAllViews();
        mPlayerLayout.addView(mPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayerLayout.setVisibility(View.VISIBLE);
        return mPlayerView.playShortVideo(mediaInfo, false, false);
    }

    /**
     * The same video again, from its start, without a new click report.
     */
    public void replay() {
        if (mPlayerView != null && mLastMediaInfo != null) {
            mPlayerView.playShortVideo(mLastMediaInfo, true, true);
        }
    }

    public boolean isPlaying() {
        return mPlayerView != null && mPlayerView.isPlaying();
    }

    public void pause() {
        if (mPlayerView != null) mPlayerView.pause();
    }

    public void resume() {
        if (mPlayerView != null) mPlayerView.resume();
    }

    public void setNeedPlay(boolean needPlay) {
        if (mPlayerView != null) mPlayerView.setNeedPlay(needPlay);
    }

    public void setOnMobileListener(PlayerView.OnMobileListener listener) {
        mOnMobileListener = listener;
        // Applies at once to a live view and is kept for views that play creates later.
        if (mPlayerView != null) mPlayerView.setOnMobileListener(listener);
    }

    public MediaInfo getLastMediaInfo() {
        return mLastMediaInfo;
    }

    public void release() {
        // The view is removed and the still shown only when PlayerView.release reports success;
        // otherwise mPlayerView stays set.
        if (mPlayerView != null && mPlayerView.release()) {
            mPlayerLayout.removeView(mPlayerView);
            mPlayerView = null;
            mStillLayout.setVisibility(View.VISIBLE);
        }
    }
}
