/*
 * Builds and binds the feed's video card. Listeners are attached once per created holder, not on
 * every bind, and each reads holder.mMediaInfo when tapped, which onBindViewHolder refreshes. Play
 * and like are handed to listeners the owner sets; a tap does nothing while its listener is null.
 * Opening the author page depends on FeedConfig's flag at tap time, not at creation.
 */
package com.draralio.sdk.ui.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.cp.CpDetailActivity;
import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;
import com.draralio.sdk.uibase.util.ImageLoader;

/**
 * The feed's video card: a tap on the still plays (PlayerOnClickListener), the heart likes.
 */
public class MediaViewHolder extends ItemViewHolder<MediaInfo, InnerViewHolder> {

    public interface LikeListener {
        void likeVideo(MediaInfo mediaInfo);
    }

    public interface PlayerOnClickListener {
        void play(InnerViewHolder holder);
    }

    public LikeListener mLikeListener;
    public PlayerOnClickListener mPlayerListener;

    public void setLikeListener(LikeListener listener) {
        mLikeListener = listener;
    }

    public void setOnPlayerListener(PlayerOnClickListener listener) {
        mPlayerListener = listener;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        final InnerViewHolder holder = new InnerViewHolder(inflater.inflate(R.layout.yl_item_feed_media, parent, false));
        // The whole holder is passed so the player can use its player and still layouts.
        holder.mStillLayout.setOnClickListener(v -> {
            if (mPlayerListener != null) mPlayerListener.play(holder);
        });
        holder.likeLayout.setOnClickListener(v -> {
            if (mLikeListener != null && holder.mMediaInfo != null) mLikeListener.likeVideo(holder.mMediaInfo);
        });
        // The same listener is set on the avatar and the name, so both open the same author page.
        View.OnClickListener toCp = v -> {
            // the author's page, when the host allows it (YLUIConfig.feedAvatarClickable)
            if (FeedConfig.getInstance().mAvatarClickable && holder.mMediaInfo != null) {
                CpDetailActivity.start(v.getContext(), holder.mMediaInfo.getProvider(), 1);
            }
        };
        holder.cpHead.setOnClickListener(toCp);
        holder.cpName.setOnClickListener(toCp);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MediaInfo item) {
        holder.mMediaInfo = item;
        holder.title.setText(item.getTitle());
        holder.duration.setText(YLMathUtil.secondTimeToString(item.getDuration()));
        ImageLoader.load(holder.still, item.getImage());
        // A video without a provider shows an empty name and passes null to the round avatar
        // loader.
        holder.cpName.setText(item.getProvider() == null ? "" : item.getProvider().getName());
        ImageLoader.loadCpRound(holder.cpHead, item.getProvider() == null ? null : item.getProvider().getAvatar());
        // Icon and count come only from the item, so after FeedPresenter.likeVideo flips the
        // state, notifyItemChange on this position redraws both.
        holder.likeIcon.setImageResource(item.isLike() ? R.drawable.yl_ui_ic_liked : R.drawable.yl_ui_ic_like);
        holder.likeCount.setText(YLMathUtil.toRoundString(item.getLike_num()));
    }
}
