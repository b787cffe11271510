package com.draralio.sdk.common.util;

import com.draralio.sdk.entity.MediaInfo;

public interface CacheListener {
    void onCacheMediaChange(MediaInfo media);
}
