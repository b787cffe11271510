package com.draralio.sdk.report;

/**
 * A like ("like") or its withdrawal ("cancel") of a video.
 */
public class VideoFeedBackBody {

    /**
     * "like" or "cancel". As a report body, these field names become the JSON keys.
     */
    public String action;
    public String videoid;

    public void setAction(String action) {
        this.action = action;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
