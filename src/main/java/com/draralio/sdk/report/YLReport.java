/*
 * Sends analytics events: report wraps each body with the event name, access key, device id and
 * send time, serializes it with Gson and posts it to the report path, and the other methods only
 * build bodies for it. One shared instance does nothing until init gives it the Application.
 */
package com.draralio.sdk.report;

import android.app.Application;

import com.draralio.sdk.common.net.Request;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.FSUdid;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.net.Path;
import com.draralio.sdk.net.Urls;
import com.draralio.sdk.player.entity.PlayData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics: each event is posted as JSON {event, ak, udid, time, body} to the report domain.
 */
public class YLReport extends Request {

    public enum EVENT {
        VIDEO_LIKE, VIDEO_CLICK, VIDEO_SHOW, VIDEO_PLAY, USER_EVENT, AD_SHOW, AD_CLICK
    }

    public static YLReport mInstance;
    /**
     * Null until init; report drops every event while it is, so events sent before init are lost,
     * not queued.
     */
    public Application mApp;

    public static synchronized YLReport instance() {
        if (mInstance == null) {
            mInstance = new YLReport();
        }
        return mInstance;
    }

    public void init(Application app) {
        mApp = app;
    }

    public void report(EVENT event, Object body) {
        if (mApp == null) {
            return;
        }
        Map<String, Object> payload = new HashMap<>();
        payload.put("event", event.name());
        payload.put("ak", FSDevice.Client.getAccessKey());
        payload.put("udid", FSUdid.getInstance().get());
        payload.put("time", System.currentTimeMillis());
        payload.put("body", body);
        // A null callback: the outcome of the post is not looked at.
        post(Urls.getReportUrl(Path.REPORT), new Gson().toJson(payload), null);
    }

    public void reportVideoClick(PlayData data, String taskId) {
        report(EVENT.VIDEO_CLICK, video(data.getVideoId(), data.getPrid(), taskId));
    }

    public void reportVideoClick(MediaInfo media, String taskId) {
        report(EVENT.VIDEO_CLICK, video(media.getVideo_id(), media.getPrid(), taskId));
    }

    public void reportVideoShow(MediaInfo media) {
        report(EVENT.VIDEO_SHOW, video(media.getVideo_id(), media.getPrid(), null));
    }

    public void reportUserEvent(UserPage page, UserEvent event, String taskId, String cpId, String videoId, int num) {
        // Reuses the video body, with prid left null, and adds page, action, cp_id and num; e.g. a
        // like on the feed gives page FEED and action CLICK_LIKE.
        Map<String, Object> body = video(videoId, null, taskId);
        body.put("page", page.name());
        body.put("action", event.name());
        body.put("cp_id", cpId);
        body.put("num", num);
        report(EVENT.USER_EVENT, body);
    }

    /**
     * The three keys are always added, even when a value is null.
     */
    private Map<String, Object> video(String videoId, String prid, String taskId) {
        Map<String, Object> body = new HashMap<>();
        body.put("video_id", videoId);
        body.put("prid", prid);
        body.put("task_id", taskId);
        return body;
    }
}
