/*
 * Adapts Android's MediaPlayer to IMediaPlayer: the constructor routes each MediaPlayer listener
 * to the one Callback held in mCallback, and the other methods pass straight through. After
 * release, mReleased makes isPlaying, setSurface and getCurrentPosition answer without touching
 * the freed engine.
 */
package com.draralio.sdk.player.core;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * IMediaPlayer on the system's MediaPlayer.
 */
public class SystemMediaPlayer implements IMediaPlayer {

    /**
     * One engine per instance, made with the object and freed by release; nothing here makes it
     * again.
     */
    public final MediaPlayer mPlayer = new MediaPlayer();
    public Callback mCallback;
    public boolean mReleased;

    public SystemMediaPlayer() {
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mPlayer.setOnPreparedListener(mp -> {
            if (mCallback != null) mCallback.onPrepared();
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mCallback != null) mCallback.onCompletion();
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mCallback != null) mCallback.onError(what, extra);
            return true;
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (mCallback != null) mCallback.onInfo(what, extra);
            return false;
        });
        mPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (mCallback != null) mCallback.onVideoSizeChanged(w, h);
        });
    }

    @Override
    public void setPlayerCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean setDataSource(String url) {
        try {
            mPlayer.setDataSource(url);
            return true;
        } catch (Exception e) {
            // An address that cannot be set reaches the owner as the same onError a playback
            // failure would, with MEDIA_ERROR_UNKNOWN and extra 0.
            if (mCallback != null) mCallback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return false;
        }
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return !mReleased && mPlayer.isPlaying();
    }

    @Override
    public void release() {
        // The flag and the cleared callback come before the engine's release, so the guarded
        // getters stop at once and no late event reaches the old owner.
        mReleased = true;
        mCallback = null;
        mPlayer.release();
    }

    @Override
    public void setSurface(Surface surface) {
        if (!mReleased) mPlayer.setSurface(surface);
    }

    @Override
    public void setMute(boolean mute) {
        mPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    @Override
    public long getCurrentPosition() {
        return mReleased ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }
}
