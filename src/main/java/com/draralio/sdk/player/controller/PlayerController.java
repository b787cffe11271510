/*
 * Drives one playback session. prepare() checks the source and the mobile-data prompt, then loads
 * the first play address. onPrepared starts playback when needPlay allows, and pause, resume and
 * the views' actions (sent through getMessageController into onAction) move the session between
 * states. mPrepared, mStarted and mPlaying record the session and reset() clears them. Each event
 * goes to the reporter, then the view controller, then the UserCallbacks in order until one
 * returns true.
 */
package com.draralio.sdk.player.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.player.ShowMobileStrategy;
import com.draralio.sdk.player.UserCallback;
import com.draralio.sdk.player.core.IMediaPlayer;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.player.message.IMessageController;
import com.draralio.sdk.player.report.PlayerReporter;
import com.draralio.sdk.player.views.IViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the media player's callbacks and the controls' actions into the events the UserCallbacks
 * get (PlayData is the session's):
 * 1 prepared, playback begins; 2 started (first start of a session); 3 paused; 6 completed;
 * 9 first frame shown; 10 video size known; 11 progress tick (every 500 ms while playing, and on
 * each media-player info, PlayData.getWhat()); 12 resumed; 100 fullscreen entered; 101 fullscreen
 * left; 401 closed with back; 402 rebuild and play again (retry after an error); 403 play the
 * PlayData picked from the related list.
 */
public class PlayerController implements IPlayerController {

    public static final int TICK_MS = 500;

    /**
     * Whether playback should start once prepared. It starts true, so prepare() leads straight
     * into playback. pause() clears it and resume() sets it.
     */
    public boolean needPlay = true;
    /**
     * Static, so once the mobile-data prompt is accepted in any player, later prepare() calls in
     * the process skip it.
     */
    public static boolean sMobileAccepted;

    public final Context mContext;
    public final List<UserCallback> mCallbacks = new ArrayList<>();
    /**
     * The main looper, so tick events reach views on the UI thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public IMediaPlayer mPlayer;
    public PlayData mSource;
    public IViewController mViewController;
    public PlayerReporter mReporter;
    public ShowMobileStrategy mMobileStrategy;
    /**
     * 0 normally, 100 in fullscreen, toggled by action 100 and cleared by back.
     */
    public int mLayoutState;
    public boolean mPrepared;
    public boolean mStarted;
    public boolean mPlaying;

    /**
     * Views send their actions here; the lambda passes them to onAction.
     */
    public final IMessageController mMessageController = this::onAction;

    public final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops itself once mPlaying is false, so pause, completion and error end the
            // chain.
            if (mPlaying && mPlayer != null) {
                mSource.setCurrentPos(mPlayer.getCurrentPosition());
                emit(11, mSource);
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public PlayerController(Context context) {
        mContext = context;
    }

    @Override
    public void addUserCallback(UserCallback callback) {
        // Null and duplicate callbacks are ignored. Order of adding decides who can consume an
        // event first.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void reset() {
        // Stops the tick so a stale chain cannot emit progress after the session ends.
        mHandler.removeCallbacks(mTick);
        mPrepared = false;
        mStarted = false;
        mPlaying = false;
    }

    @Override
    public void release() {
        // Clears the session state only; the media player itself is not released here.
        reset();
    }

    @Override
    public void setPlayer(IMediaPlayer player) {
        mPlayer = player;
    }

    @Override
    public void setSource(PlayData data) {
        mSource = data;
    }

    @Override
    public void setViewController(IViewController controller) {
        mViewController = controller;
    }

    @Override
    public void setPlayerReporter(PlayerReporter reporter) {
        mReporter = reporter;
    }

    /**
     * Shows the session's state on a new view controller.
     */
    @Override
    public void init() {
        if (mViewController != null && mSource != null) {
            // Anything not playing, including a session not yet started, is shown as paused (3).
            mViewController.onEvent(mPlaying ? 12 : 3, mSource);
        }
    }

    @Override
    public IMessageController getMessageController() {
        return mMessageController;
    }

    @Override
    public void prepare() {
        // A missing player or source, or an empty play list, shows the error view. UserCallbacks
        // are not told.
        if (mPlayer == null || mSource == null || mSource.getPlayList() == null || mSource.getPlayList().isEmpty()) {
            showView(IViewController.SHOW_ERROR);
            return;
        }
        // The prompt appears only when the source disallows mobile play, no one has accepted yet,
        // a strategy is set, the connection type is 2, and the strategy agrees.
        if (!mSource.isAllowMobilePlay() && !sMobileAccepted && mMobileStrategy != null
                && FSDevice.Wifi.getConnectType(mContext) == 2 && mMobileStrategy.needShow(mSource)) {
            showView(IViewController.SHOW_MOBILE);
            return;
        }
        // Mute is applied before the data source is set.
        mPlayer.setMute(mSource.isMute());
        // Only the first Play is used. If setDataSource returns false, nothing more happens and no
        // error is shown.
        if (mPlayer.setDataSource(mSource.getPlayList().get(0).getUri())) {
            mPlayer.prepareAsync();
        }
    }

    @Override
    public void pause() {
        // Cleared even when not playing, so a prepare still in flight will not start playback in
        // onPrepared.
        needPlay = false;
        // Guarded, so a second pause emits no second 3.
        if (mPlaying) {
            mPlayer.pause();
            mPlaying = false;
            mHandler.removeCallbacks(mTick);
            emit(3, mSource);
        }
    }

    @Override
    public void resume() {
        needPlay = true;
        // Before onPrepared this only sets needPlay, and onPrepared then starts playback.
        if (mPrepared && !mPlaying) {
            start();
        }
    }

    private void start() {
        mPlayer.start();
        mPlaying = true;
        // Emits 2 on the first start after reset, then 12 on each later start.
        emit(mStarted ? 12 : 2, mSource);
        mStarted = true;
        // Removing before posting keeps exactly one tick chain running.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    @Override
    public int getLayoutState() {
        return mLayoutState;
    }

    @Override
    public void setShowMobileStrategy(ShowMobileStrategy strategy) {
        mMobileStrategy = strategy;
    }

    @Override
    public boolean onBackBtnPress() {
        if (mLayoutState == 100) {
            mLayoutState = 0;
            emit(101, mSource);
            return true;
        }
        return false;
    }

    public void onAction(int action, PlayData data) {
        switch (action) {
            case 3:
                pause();
                break;
            case 12:
                resume();
                break;
            case 100:
                // Toggles the layout: from 0 it goes to 100 and emits 100; a second press returns
                // to 0 and emits 101.
                mLayoutState = mLayoutState == 100 ? 0 : 100;
                emit(mLayoutState == 100 ? 100 : 101, mSource);
                break;
            case 401:
                // In fullscreen, back only leaves fullscreen (101); otherwise it emits 401.
                if (!onBackBtnPress()) emit(401, mSource);
                break;
            case 402:
                emit(402, mSource);
                break;
            case 403:
                // Carries the picked PlayData rather than mSource, so the position passed to
                // callbacks is that item's.
                emit(403, data);
                break;
            case IViewController.SHOW_MOBILE:
                // The flag makes the prompt check fail on the second prepare(), so loading
                // proceeds.
                sMobileAccepted = true;
                prepare();
                break;
        }
    }

    @Override
    public void onPrepared() {
        mPrepared = true;
        // Reports the size before 1, so callbacks already have it when prepared arrives.
        onVideoSizeChanged(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        emit(1, mSource);
        if (needPlay && mPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion() {
        // mPrepared stays true, so a later resume() calls start() again.
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        emit(6, mSource);
    }

    @Override
    public void onError(int what, int extra) {
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        // An error only shows the error view; the reporter and UserCallbacks get no event.
        showView(IViewController.SHOW_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        // Stored before emitting, so callbacks can read it from PlayData.getWhat().
        mSource.setWhat(what);
        // Rendering start emits 9, and the progress event 11 follows for every info code.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            emit(9, mSource);
        }
        mSource.setCurrentPos(mPlayer.getCurrentPosition());
        emit(11, mSource);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Zero or negative sizes are ignored and no event 10 is sent.
        if (width > 0 && height > 0) {
            mSource.setVideoSize(width, height);
            emit(10, mSource);
        }
    }

    private void showView(int what) {
        if (mViewController != null) {
            mViewController.onEvent(what, mSource);
        }
    }

    private void emit(int code, PlayData data) {
        // The reporter is skipped when data is null.
        if (mReporter != null && data != null) {
            mReporter.onEvent(code, data);
        }
        // The view controller sees every code, even one a callback then consumes.
        showView(code);
        // The position is truncated to int, and is 0 when there is no data.
        int pos = data == null ? 0 : (int) data.getCurrentPos();
        // Iterates over a copy, so callbacks added during dispatch do not disturb the loop. The
        // first callback to return true stops the rest.
        for (UserCallback cb : new ArrayList<>(mCallbacks)) {
            if (cb.event(code, data, pos)) {
                break;
            }
        }
    }
}
