/*
 * Binds one ad entity into a RecyclerView feed row. onCreateViewHolder inflates the row and caches
 * its child views in an InnerViewHolder. onBindViewHolder fills the title and description, sizes
 * the cover box from the first material, reports show and exposure, and attaches click handling
 * unless the ad's own view takes over interaction. A row with no materials is collapsed to zero
 * height instead of being removed. Clicks go through VideoOnClickListener, which reads the entity
 * stored on the holder during bind.
 */
package com.draralio.sdk.ui.ad.core.feed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.core.AdSizeUtils;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;
import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;
import com.draralio.sdk.uibase.util.ImageLoader;

public class FeedAdViewHolder extends ItemViewHolder<AdEntity, FeedAdViewHolder.InnerViewHolder> {

    /**
     * Set from the parent's width on view creation while it is still 0, so the first nonzero
     * parent width sticks for later holders.
     */
    public int width;

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, final AdEntity data) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // With no usable material the row is squeezed to height 0 so a recycled view shows
        // nothing, and the early return skips reporting and listener setup.
        if (data == null || data.getMaterials() == null || data.getMaterials().size() == 0) {
            layoutParams.height = 0;
            holder.rootView.setLayoutParams(layoutParams);
            return;
        }
        // Restores wrap_content, because a recycled holder may have been collapsed to 0 by an
        // earlier bind with empty data.
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        holder.rootView.setLayoutParams(layoutParams);
        holder.adEntity = data;
        // Only the first material is rendered, even when the list holds more.
        AdEntity.Material material = data.getMaterials().get(0);

        holder.title.setText(TextUtils.isEmpty(material.getTitle()) ? "" : material.getTitle());
        holder.desc.setText(!TextUtils.isEmpty(material.getSubTitle()) ? material.getSubTitle() : "");
        //设置封面图优先显示视频，没有显示图片的逻辑
        if (TextUtils.isEmpty(material.getVideo())) {
            // With neither video nor image, the cover box gets the screen width but height 0, and
            // the placeholder drawable is still set on still.
            if (TextUtils.isEmpty(material.getImg())) {
                //设置默认封面
                int width  = FSScreen.getScreenWidth(holder.still.getContext());
                ViewGroup.LayoutParams lp = holder.layoutTotal.getLayoutParams();
                lp.width = width;
                lp.height = 0;
                holder.layoutTotal.setLayoutParams(lp);

                holder.still.setImageResource(R.drawable.yl_ui_bg_video_place_holder);
            } else {
                // The callback runs after the load, so the cover box keeps its previous size until
                // then; the new height is screen width divided by the scale from
                // AdSizeUtils.getImageScale, e.g. 1080 / 2.0 = 540.
                ImageLoader.load(holder.still, material.getImg(), new ImageLoader.Callback() {
                    @Override
                    public void ready(Drawable drawable, int imgWidth, int imgHeight) {
                        int width  = FSScreen.getScreenWidth(holder.still.getContext());

                        float scale = AdSizeUtils.getImageScale(imgWidth, imgHeight);
                        ViewGroup.LayoutParams lp = holder.layoutTotal.getLayoutParams();
                        lp.width = width;
                        lp.height = (int)(width / scale);
                        holder.layoutTotal.setLayoutParams(lp);

                        //将大图显示到图片控件上
                        holder.still.setImageDrawable(drawable);
                    }
                });
            }
        } else {
            // A video gets a fixed 16:9 box; the multiplication happens before the integer
            // division, so 1080 gives 9720 / 16 = 607.
            int width  = FSScreen.getScreenWidth(holder.still.getContext());
            ViewGroup.LayoutParams lp = holder.layoutTotal.getLayoutParams();
            lp.width = width;
            lp.height = width * 9 / 16;
            holder.layoutTotal.setLayoutParams(lp);


            // The cover prefers the image URL and falls back to loading the video URL into the
            // same ImageView.
            if (!TextUtils.isEmpty(material.getImg())) {
                ImageLoader.load(holder.still, material.getImg());
            } else {
                ImageLoader.load(holder.still, material.getVideo());
            }
        }
        // Resets the player state a recycled holder may carry: still is shown, and the player
        // container is emptied and made INVISIBLE, so it keeps its layout space.
        holder.still.setVisibility(View.VISIBLE);
        holder.layoutPlayer.setVisibility(View.INVISIBLE);
        holder.layoutPlayer.removeAllViews();
        holder.playView.setImageResource(R.drawable.yl_mp_ic_center_play);

        //上报展示
        AdReport.getInstance().reportShow(data, holder.rootView);
        //曝光
        data.onExpose(holder.rootView);


        //视频交互
        boolean unlink = data.getAdView() != null && data.getAdView().registerInteraction(false, data, holder.layoutStill, holder.still);
        // 添加点击事件
        if (!unlink) {
            // Listeners are added only when registerInteraction returned false or there is no ad
            // view; each bind creates three new listener objects that all read the same holder.
            holder.layoutTotal.setOnClickListener(new VideoOnClickListener(holder));
            holder.layoutInfo.setOnClickListener(new VideoOnClickListener(holder));
            holder.still.setOnClickListener(new VideoOnClickListener(holder));
        }

    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.yl_item_feed_ad, parent, false);
        if (width == 0) {
            width = parent.getWidth();
        }
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.rootView = view.findViewById(R.id.layout_root);
        holder.layoutInfo = view.findViewById(R.id.layout_info);
        holder.layoutTotal = view.findViewById(R.id.layout_total);
        holder.still = view.findViewById(R.id.still);
        holder.layoutStill = view.findViewById(R.id.layout_content);
        holder.title = view.findViewById(R.id.tv_ad_title);

        holder.layoutPlayer = view.findViewById(R.id.layout_player);
        holder.desc = view.findViewById(R.id.tv_ad_desc);
        holder.playView = view.findViewById(R.id.iv_media_play);
        holder.layoutStub = view.findViewById(R.id.layout_player_stub);
        return holder;
    }

    /**
     * Caches the row's child views; adEntity is updated on every bind that has materials, and the
     * click listener reads it from here.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public InnerViewHolder(View itemView) {
            super(itemView);
        }

        public ViewGroup rootView;
        public ViewGroup layoutInfo;
        public ViewGroup layoutTotal;
        public ViewGroup layoutStill;
        public ViewGroup layoutPlayer;
        public TextView title;
        public TextView desc;
        public ImageView still;
        public ImageView playView;
        public View layoutStub;
        public AdEntity adEntity;

    }

    /**
     * Holds the view holder rather than the entity, so a click after a rebind jumps with the
     * newest bound entity.
     */
    public class VideoOnClickListener implements View.OnClickListener {
        public InnerViewHolder holder;
        public VideoOnClickListener(InnerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            jumpAd(v);
        }

        /**
         * Uses the clicked view's context and passes the view itself on to Adjump.
         */
        private void jumpAd(View v) {
            AdEntity entity = holder.adEntity;
            Adjump.jump(v.getContext(), v, entity);
        }
    }
}
