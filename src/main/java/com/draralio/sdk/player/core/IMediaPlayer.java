/*
 * Contract between the SDK's player and a media engine: the owner sets a Callback, gives an
 * address, prepares asynchronously and then drives start, pause, mute and surface, while the
 * Callback carries preparation, completion, error, info and size events back.
 */
package com.draralio.sdk.player.core;

import android.view.Surface;

public interface IMediaPlayer {

    interface Callback {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);

        void onInfo(int what, int extra);

        void onVideoSizeChanged(int width, int height);
    }

    void setPlayerCallback(Callback callback);

    /**
     * false (and onError) when the address cannot be opened.
     */
    boolean setDataSource(String url);

    void prepareAsync();

    void start();

    void pause();

    boolean isPlaying();

    void release();

    void setSurface(Surface surface);

    void setMute(boolean mute);

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();
}
