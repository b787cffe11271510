/*
 * Looks up every child view of the feed card once, so binding only has to set values.
 * MediaViewHolder sets mMediaInfo on each bind, and the click listeners read it at tap time, so a
 * recycled card always acts on the video it now shows.
 */
package com.draralio.sdk.ui.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.R;

/**
 * A video card of the feed: the still (cover, duration) the player takes the place of, title,
 * author and like.
 */
public class InnerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until the first bind; the like and author listeners check for this before using it.
     */
    public MediaInfo mMediaInfo;
    public ViewGroup mPlayerLayout, mStillLayout;
    public ImageView still, cpHead, likeIcon;
    public TextView title, duration, cpName, likeCount;
    public View likeLayout;

    public InnerViewHolder(View itemView) {
        super(itemView);
        mPlayerLayout = itemView.findViewById(R.id.layout_player);
        // The tap target that starts playback; the inline player hides it while a video plays.
        mStillLayout = itemView.findViewById(R.id.layout_content);
        still = itemView.findViewById(R.id.still);
        duration = itemView.findViewById(R.id.tv_media_video_time);
        title = itemView.findViewById(R.id.tv_media_title);
        cpHead = itemView.findViewById(R.id.iv_cp_head);
        cpName = itemView.findViewById(R.id.tv_cp_name);
        likeLayout = itemView.findViewById(R.id.layout_like);
        likeIcon = itemView.findViewById(R.id.iv_like);
        likeCount = itemView.findViewById(R.id.tv_like_count);
    }
}
