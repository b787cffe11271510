package com.draralio.sdk.ui.video.normal;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;

/**
 * The related videos under the detail page's player (a tap plays the video in place).
 */
public class MediaDetailViewHolder extends ItemViewHolder<MediaInfo, InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The author page's row layout, which PgcViewHolder's bindData fills.
        return new InnerViewHolder(inflater.inflate(R.layout.yl_item_cp_pgc, parent, false));
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MediaInfo item) {
        // Kept on the holder so the row's tap can find its video.
        holder.mMediaInfo = item;
        holder.bindData(item);
    }
}
