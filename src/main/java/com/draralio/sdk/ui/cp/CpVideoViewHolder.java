/*
 * Shows one video as a grid cell that is half the screen wide, with its cover image and its like
 * count. onBindViewHolder sizes and fills the cell, and isUgc chooses between a stretched rounded
 * cover and a fit-center cover laid over a blurred copy. onCreateViewHolder registers each
 * holder's listener with the shared MemoryCache. Later like changes for the bound video therefore
 * update the cell without a rebind.
 */
package com.draralio.sdk.ui.cp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.util.CacheListener;
import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;
import com.draralio.sdk.uibase.util.ImageLoader;
import com.draralio.sdk.uibase.util.UiUtil;

public class CpVideoViewHolder extends ItemViewHolder<MediaInfo, CpVideoViewHolder.InnerViewHolder> {

    /**
     * Defaults to true (the stretched, rounded style); call setUgc before binding to switch to the
     * blurred-background style.
     */
    public boolean isUgc = true;

    public void setUgc(boolean ugc) {
        isUgc = ugc;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MediaInfo item) {
        if (item == null) {
            return;
        }
        holder.mediaInfo = item;
        ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
        // Each cell spans half the screen width, so two cells fit per row.
        layoutParams.width = FSScreen.getScreenWidth(holder.cover.getContext()) / 2;
        // Keeps a fixed aspect ratio: on a 1080 px wide screen, width is 540 and height is
        // (int)(540 * 1.46) = 788.
        layoutParams.height = (int) (layoutParams.width * 1.46);
        holder.cover.setLayoutParams(layoutParams);
        // The blur view gets the very same LayoutParams object, so it always matches the cover's
        // size.
        holder.coverBlur.setLayoutParams(layoutParams);
        ImageLoader.load(holder.cover,item.getImage());
        holder.likeCount.setText(YLMathUtil.toRoundString(item.getLike_num()));
        // In the non-UGC style the whole image shows at FIT_CENTER, and the blurred, rounded copy
        // behind it fills the leftover margins.
        if (!isUgc) {
            ImageLoader.load(holder.cover,item.getImage());
            ImageLoader.loadBlurRound(holder.coverBlur, item.getImage(), 10, 1, UiUtil.dip2px(holder.cover.getContext(),2));
            holder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
            // The UGC style stretches the image to fill the cell, with 5 dp rounded corners and a
            // placeholder while it loads.
            ImageLoader.loadRound(holder.cover, item.getImage(), UiUtil.dip2px(holder.cover.getContext(), 5), R.drawable.yl_ui_bg_video_place_holder);
        }
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.yl_cpdetail_holder, null);
        InnerViewHolder innerViewHolder = new InnerViewHolder(itemView);
        // The listener is added once per created holder, not per bind, and it always checks
        // against whatever item the holder currently shows.
        MemoryCache.getInstance().addListener(innerViewHolder.cacheListener);
        return innerViewHolder;
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public MediaInfo mediaInfo;
        public ImageView cover, coverBlur;
        public TextView likeCount;

        public InnerViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            likeCount = itemView.findViewById(R.id.tv_like_count);
            coverBlur = itemView.findViewById(R.id.iv_cover_blur);
        }

        public CacheListener cacheListener = new CacheListener() {
            @Override
            public void onCacheMediaChange(MediaInfo media) {
                // Matches by video id against the item from the last onBindViewHolder call. It
                // copies both the like number and the like state into that item, so a later rebind
                // of the same object shows the new values.
                if (media.getVideo_id().equals(mediaInfo.getVideo_id())) {
                    mediaInfo.setLike_num(media.getLike_num());
                    mediaInfo.setIsLike(media.getIsLike());
                    likeCount.setText(YLMathUtil.toRoundString(mediaInfo.getLike_num()));
                }
            }
        };

    }

}
