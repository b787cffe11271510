package com.draralio.sdk.player.core;

import com.draralio.sdk.common.net.Request;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.PlayUrlList;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.Path;
import com.draralio.sdk.net.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * Play addresses of videos, asked of the content server and kept, so a preloaded or replayed video
 * starts without asking again.
 */
public class HttpProxy extends Request {

    public static HttpProxy mInstance;
    /**
     * Keyed by video id and only ever added to. An entry means a list with at least one bitrate.
     */
    public final Map<String, PlayUrlList> mUrls = new HashMap<>();

    /**
     * Lazily made on first call; the class lock keeps two threads from making two instances.
     */
    public static synchronized HttpProxy getInstance() {
        if (mInstance == null) {
            mInstance = new HttpProxy();
        }
        return mInstance;
    }

    public void requestUrl(final String videoId, final Result result) {
        // A kept list answers at once, on the caller's thread, without a request.
        PlayUrlList known = mUrls.get(videoId);
        if (known != null) {
            result.call(known);
            return;
        }
        Map<String, String> p = new HashMap<>();
        p.put("video_id", videoId);
        request(Urls.getCoreUrl(Path.PLAY_URL), p, new NSubscriber<PlayUrlList>() {
            @Override
            public void onError(Throwable e) {
                // On failure nothing is kept, so the next call for this video asks the server
                // again.
                if (result != null) result.call(null);
            }

            @Override
            public void onNext(PlayUrlList list) {
                // Only a list with bitrates is kept. An empty or missing one still goes to the
                // caller but is asked for again next time.
                if (list != null && list.getBitrates() != null && !list.getBitrates().isEmpty()) {
                    mUrls.put(videoId, list);
                }
                if (result != null) result.call(list);
            }
        });
    }

    public void preLoad(MediaInfo media) {
        if (media != null && !mUrls.containsKey(media.getVideo_id())) {
            // With no result, the request only fills mUrls for a later requestUrl.
            requestUrl(media.getVideo_id(), null);
        }
    }

    /**
     * The address to give the player; there is no local caching proxy here, so the address itself.
     */
    public String get(String url) {
        return url;
    }
}
