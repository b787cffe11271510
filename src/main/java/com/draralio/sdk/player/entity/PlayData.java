/*
 * Mutable record of one play session, passed with each player event: it carries the ids and flags
 * set before playing and the size, last info code and position set while playing.
 */
package com.draralio.sdk.player.entity;

import com.draralio.sdk.entity.Play;

import java.util.List;

/**
 * One play session: what to play and what the player learned while playing it.
 */
public class PlayData {

    /**
     * The only value fixed at construction; every other field starts at null, false or 0 until
     * set.
     */
    public final String videoId;
    public List<Play> playList;
    public String taskId;
    public String title;
    public String prid;
    /**
     * When true, PlayerReporter sends nothing for this session.
     */
    public boolean ignoreReport;
    public boolean mute;
    public boolean allowMobilePlay;
    public boolean hasPreload;
    /**
     * Width and height are only set together, through setVideoSize; both stay 0 until then.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * The last info code of the media player (MediaPlayer.MEDIA_INFO_*).
     */
    public int what;
    /**
     * Position in ms.
     */
    public long currentPos;

    public PlayData(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show here.
     */
    public List<Play> getPlayList() {
        return playList;
    }

    public void setPlayList(List<Play> playList) {
        this.playList = playList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The title is what NormalViewController shows on start and resume, and in its next-video
     * prompt for a related PlayData.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public boolean isIgnoreReport() {
        return ignoreReport;
    }

    public void setIgnoreReport(boolean ignoreReport) {
        this.ignoreReport = ignoreReport;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isAllowMobilePlay() {
        return allowMobilePlay;
    }

    public void setAllowMobilePlay(boolean allowMobilePlay) {
        this.allowMobilePlay = allowMobilePlay;
    }

    public boolean isHasPreload() {
        return hasPreload;
    }

    public void setHasPreload(boolean hasPreload) {
        this.hasPreload = hasPreload;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    /**
     * The position is what PlayerReporter sends as pos, e.g. 15000 for a session that ended 15 s
     * in.
     */
    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }
}
