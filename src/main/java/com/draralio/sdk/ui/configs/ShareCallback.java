/*
 * Host hook called to share a video, given a context and its media.
 */
package com.draralio.sdk.ui.configs;

import android.content.Context;

import com.draralio.sdk.entity.MediaInfo;

public interface ShareCallback {
    void onShare(Context context, MediaInfo media);
}
