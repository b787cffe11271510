package com.draralio.sdk.player.core;

import com.draralio.sdk.entity.PlayUrlList;

/**
 * The play addresses of a video; null when they could not be had.
 */
public interface Result {
    /**
     * The list may have no bitrates. Only lists that have some are kept by HttpProxy.
     */
    void call(PlayUrlList bean);
}
