package com.draralio.sdk.net.request;

import com.draralio.sdk.common.net.Request;
import com.draralio.sdk.common.util.FSUdid;
import com.draralio.sdk.net.Path;
import com.draralio.sdk.net.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * Video lists and per-video numbers from the content server.
 */
public class YLFeedRequest extends Request {

    public static YLFeedRequest mInstance;

    public static synchronized YLFeedRequest instance() {
        if (mInstance == null) {
            mInstance = new YLFeedRequest();
        }
        return mInstance;
    }

    /**
     * The next page of a channel for this device (the server keeps its place by udid); type 1
     * (refresh) and 2 (clear) start it over.
     */
    public void feedList(String channelId, int type, Callback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("udid", FSUdid.getInstance().get());
        p.put("channel", channelId);
        p.put("type", String.valueOf(type));
        request(Urls.getCoreUrl(Path.FEED_LIST), p, callback);
    }

    /**
     * Page pg (from 1) of an author's videos.
     */
    public void cpList(String cpId, int pg, Callback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("cp_id", cpId);
        p.put("pg", String.valueOf(pg));
        request(Urls.getCoreUrl(Path.CP_VIDEOS), p, callback);
    }

    /**
     * A video's like count and whether this user likes it.
     */
    public void videoState(String videoId, String userHash, Callback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("id", videoId);
        p.put("user_hash", userHash);
        request(Urls.getCoreUrl(Path.VIDEO_STATE), p, callback);
    }

    public void commentNum(String videoId, Callback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("video_id", videoId);
        request(Urls.getCommentUrl(Path.COMMENT_NUM), p, callback);
    }
}
