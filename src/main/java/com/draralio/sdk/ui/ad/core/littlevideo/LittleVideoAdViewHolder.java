/*
 * Binds an AdEntity into a RecyclerView page as wide as the screen. The first material gives the
 * title, subtitle and cover image, and a show report is sent. Then either the entity's attached ad
 * view registers interaction on the container and click view, or a native AD_SHOW event is
 * reported. The cover is hidden only when registration succeeds. Taps on the cover or the click
 * view go to VideoOnClickListener, which reads the entity stored on the holder at the latest bind,
 * reports AD_CLICK and jumps.
 */
package com.draralio.sdk.ui.ad.core.littlevideo;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.report.AdReportBody;
import com.draralio.sdk.report.YLReport;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;
import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;
import com.draralio.sdk.uibase.util.ImageLoader;

import java.util.List;

public class LittleVideoAdViewHolder extends ItemViewHolder<AdEntity, LittleVideoAdViewHolder.InnerViewHolder> {


    @Override
    public void onBindViewHolder(final InnerViewHolder holder, int position, AdEntity adEntity) {
        // Cleared first because holders are recycled: the previous ad's image and any views placed
        // in the container would otherwise stay on screen.
        holder.cover.setImageDrawable(null);
        holder.container.removeAllViews();
        // The cast requires the root's parameters to be RecyclerView.LayoutParams; the width is
        // written on this params object before the empty check, so both paths change it.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        params.width = FSScreen.getScreenWidth(holder.itemView.getContext());

        // With no materials the width is still set and the previous ad's entity and texts are
        // cleared, so a tap on the empty page opens nothing; the height stays as it was.
        if(adEntity == null || adEntity.getMaterials() == null || adEntity.getMaterials().size() == 0) {
            holder.adEntity = null;
            holder.title.setText("");
            holder.desc.setText("");
            return;
        }
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.rootView.setLayoutParams(params);
        holder.adEntity = adEntity;
        List<AdEntity.Material> materialList = adEntity.getMaterials();
        AdEntity.Material material = materialList.get(0);
        // The ad marker always leads the title; a material titled "Cooking" shows "[广告] Cooking",
        // and a material with no title shows the marker alone.
        String title = "[广告] ";
        if (!TextUtils.isEmpty(material.getTitle())) {
            title = title + material.getTitle();
        }
        holder.title.setText(title);
        String desc = "";
        if (!TextUtils.isEmpty(material.getSubTitle())) {
            desc = material.getSubTitle();
        }
        holder.desc.setText(desc);
        // Sent on every bind that has materials, including when a recycled holder is bound to the
        // same entity again.
        AdReport.getInstance().reportShow(adEntity, holder.rootView);
        boolean isRegister = false;

        // An attached ad view takes the third-party path; the detail hint is shown only when the
        // loaded object is a TTFeedAd.
        if(adEntity.getAdView() != null){
            if(adEntity.getLoad() instanceof TTFeedAd){
                holder.checkDetail.setVisibility(View.VISIBLE);
            }else{
                holder.checkDetail.setVisibility(View.GONE);
            }
            // The boolean result decides below whether the cover stays visible.
            isRegister = adEntity.getAdView().registerInteraction(true,adEntity, holder.container, holder.clickView);
        }else{
            /** 原生广告 **/
            AdReportBody body = new AdReportBody();
            // Ads with no attached view report their show here, using the same body fields as the
            // click report, with source NOMAL_AD and buffer 1.
            body.setAd_id(adEntity.getAdSlotId());
            body.setAd_source(String.valueOf(AdConstants.NOMAL_AD));
            body.setAd_type(adEntity.getAdPos());
            body.setPos(adEntity.getPosition());
            body.setBuffer(1);
            body.setReq_id(adEntity.getReqId());
            YLReport.instance().report(YLReport.EVENT.AD_SHOW, body);
        }
        // Native ads and failed registrations keep the cover visible; the image is loaded in both
        // cases, with black as the default.
        holder.cover.setVisibility(isRegister?View.GONE:View.VISIBLE);
        ImageLoader.loadWithDefault(holder.cover,material.getImg(),android.R.color.black);
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Not attached to the parent here, since the RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.yl_item_ad_videoview, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        // Both listeners share the holder and read its entity at tap time, so they follow each
        // rebind without being replaced.
        holder.cover.setOnClickListener(new VideoOnClickListener(holder));
        holder.clickView.setOnClickListener(new VideoOnClickListener(holder));
        return holder;
    }

    public class VideoOnClickListener implements View.OnClickListener {
        public InnerViewHolder holder;
        public VideoOnClickListener(InnerViewHolder holder) {
            this.holder = holder;
        }
        private void jumpAd(View v) {
            // Null unless the latest bind passed the material check: a page not filled opens nothing.
            AdEntity adEntity = holder.adEntity;
            if (adEntity == null) return;
            /** 原生广告 **/
            AdReportBody body = new AdReportBody();
            body.setAd_id(adEntity.getAdSlotId());
            body.setAd_source(String.valueOf(AdConstants.NOMAL_AD));
            body.setAd_type(adEntity.getAdPos());
            body.setPos(adEntity.getPosition());
            body.setBuffer(1);
            body.setReq_id(adEntity.getReqId());
            // The click is reported before the jump, on every tap, with no deduplication here.
            YLReport.instance().report(YLReport.EVENT.AD_CLICK, body);
            //点击跳转 &&上报
            Adjump.jump(v.getContext(), v, adEntity);
        }

        @Override
        public void onClick(View v) {
            jumpAd(v);
        }
    }
    /**
     * Caches the item layout's views and the entity of the latest bind; adEntity is written only
     * by onBindViewHolder.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView title;
        public ImageView cover;
        public ViewGroup container;
        public TextView desc;
        public AdEntity adEntity;

        public ValueAnimator animator;
        public ValueAnimator.AnimatorUpdateListener updateListener;
        public View clickView;
        public View checkDetail;

        public InnerViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            cover = view.findViewById(R.id.cover);
            desc = view.findViewById(R.id.desc);
            rootView = view.findViewById(R.id.layout_root);
            container = view.findViewById(R.id.container);
            clickView = view.findViewById(R.id.clickview);
            checkDetail = view.findViewById(R.id.checkdetail);
        }
    }

}
