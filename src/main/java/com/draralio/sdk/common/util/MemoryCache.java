package com.draralio.sdk.common.util;

import com.draralio.sdk.entity.MediaInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Like state per video id for this run, shared by every screen that shows the video. Listeners are
 * held weakly: the holders that add them never take them out.
 */
public class MemoryCache {

    public static MemoryCache mInstance;
    public final Map<String, MediaInfo> mMedia = new HashMap<>();
    /**
     * A listener added twice is called twice.
     */
    public final List<WeakReference<CacheListener>> mListeners = new ArrayList<>();

    public static synchronized MemoryCache getInstance() {
        if (mInstance == null) {
            mInstance = new MemoryCache();
        }
        return mInstance;
    }

    public void addListener(CacheListener listener) {
        mListeners.add(new WeakReference<>(listener));
    }

    public void put(String videoId, MediaInfo media) {
        // Replaces any earlier entry for this id; listeners get the new media.
        mMedia.put(videoId, media);
        // Iterating over a copy lets cleared references be removed inside the loop.
        for (WeakReference<CacheListener> ref : new ArrayList<>(mListeners)) {
            CacheListener l = ref.get();
            if (l == null) {
                // Collected listeners are dropped only here, on the next put.
                mListeners.remove(ref);
            } else {
                l.onCacheMediaChange(media);
            }
        }
    }

    /**
     * Never null: an unknown video is not liked.
     */
    public MediaInfo getMediaInfo(String videoId) {
        MediaInfo media = mMedia.get(videoId);
        if (media == null) {
            // This fresh object is not stored, so other screens see changes to it only after put.
            media = new MediaInfo();
            media.setVideo_id(videoId);
        }
        return media;
    }
}
