package com.draralio.sdk.ui.video.normal;

import android.view.View;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.cp.PgcViewHolder;

/**
 * A related video's row: the author page's video row with the video it shows.
 */
public class InnerViewHolder extends PgcViewHolder {
    /**
     * The row's video, set on each bind. It is null before the first.
     */
    public MediaInfo mMediaInfo;

    public InnerViewHolder(View itemView) {
        super(itemView);
    }
}
