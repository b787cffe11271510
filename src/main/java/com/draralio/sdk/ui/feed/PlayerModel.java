package com.draralio.sdk.ui.feed;

import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.player.UserCallback;

/**
 * A card's inline player: the little-video page's player with the full controls (style 0: play,
 * pause, fullscreen), over the card's still.
 */
public class PlayerModel extends com.draralio.sdk.ui.littlevideo.PlayerModel {

    public PlayerModel(ViewGroup playerLayout, ViewGroup stillLayout) {
        super(playerLayout, stillLayout);
        // Replaces the base's style 3 before any play, since play applies mControllerStyle to each
        // new PlayerView.
        mControllerStyle = 0;
    }

    @Override
    public String play(MediaInfo mediaInfo, UserCallback callback) {
        String taskId = super.play(mediaInfo, callback);
        // The base play only shows the player, so the card hides its still here. release shows it
        // again.
        mStillLayout.setVisibility(View.GONE);
        return taskId;
    }

    public boolean checkPlaying(String videoId) {
        return mPlayerView != null && mLastMediaInfo != null && mLastMediaInfo.getVideo_id().equals(videoId);
    }

    /**
     * false when the back press only left fullscreen.
     */
    public boolean canBack() {
        return mPlayerView == null || mPlayerView.canBack();
    }
}
