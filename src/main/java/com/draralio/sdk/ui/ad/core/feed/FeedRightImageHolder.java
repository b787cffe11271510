/*
 * Binds an ad entity into a feed row with a rounded thumbnail set at 35% of the screen width next
 * to a title and description. bindData hides the row for an entity without materials; otherwise it
 * fills the text, sizes the thumbnail when the image loads, empties the player container and
 * reports exposure. It then either lets the ad view register its own interaction or logs a show
 * event and attaches a click listener. That listener reuses the show event's report body and jumps
 * through Adjump.
 */
package com.draralio.sdk.ui.ad.core.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.report.AdReportBody;
import com.draralio.sdk.report.YLReport;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.core.AdSizeUtils;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;
import com.draralio.sdk.uibase.util.ImageLoader;
import com.draralio.sdk.uibase.util.UiUtil;

public class FeedRightImageHolder extends AdViewHolder {
    public ImageView still;
    public ViewGroup layoutPlayer, layoutStill, layoutTotal;
    public ImageView playView;
    public TextView title, desc;
    public View rootView;

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with a null root gives no parent-derived layout params; RecyclerView fills in
        // defaults when adding the item.
        return new FeedRightImageHolder(View.inflate(parent.getContext(), R.layout.yl_item_right_img_ad, null));
    }

    public FeedRightImageHolder(View itemView) {
        super(itemView);
        initView();
    }

    @Override
    public void onBindViewHolder(int position, Object object) {
        if (object instanceof AdEntity) {
            bindData((AdEntity) object);
        }
    }

    @Override
    public void bindData(final AdEntity adEntity) {

        // An empty or null entity only hides the row. this.adEntity is left as it was because the
        // assignment follows this check.
        if (adEntity == null || adEntity.getMaterials() == null || adEntity.getMaterials().size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        this.adEntity = adEntity;
        AdEntity.Material material = adEntity.getMaterials().get(0);
        // The subtitle fills the title view and the title fills the desc view, with a fixed label
        // appended after three spaces, or the label alone when the title is empty.
        title.setText(TextUtils.isEmpty(material.getSubTitle()) ? "" : material.getSubTitle());
        desc.setText(TextUtils.isEmpty(material.getTitle()) ? "广告" : material.getTitle() + "   广告");
        // With no image the thumbnail keeps a width of 35% of the screen but a height of 0, so it
        // shows no placeholder area.
        if (TextUtils.isEmpty(material.getImg())) {
            int screenWidth = FSScreen.getScreenWidth(title.getContext());
            ViewGroup.LayoutParams params = still.getLayoutParams();
            params.width = (int) (screenWidth * 0.35);
            params.height = 0;
            still.setLayoutParams(params);
            still.setImageResource(R.drawable.yl_ui_bg_video_place_holder);
        } else {
            ImageLoader.loadRound(still, material.getImg(), UiUtil.dip2px(still.getContext(), 10),  new ImageLoader.Callback() {
                @Override
                public void ready(Drawable drawable, int w, int h) {
                    int screenWidth = FSScreen.getScreenWidth(title.getContext());
                    // The ratio always comes from the image's own size here; the needScale flag is
                    // not consulted.
                    float aspectRatio = AdSizeUtils.getImageScale(w, h);
                    ViewGroup.LayoutParams params = still.getLayoutParams();
                    params.width = (int) (screenWidth * 0.35);
                    // For a 1080 px screen and a 16:9 image, the width is 378 and the height is
                    // (int)(378/1.7778) = 212.
                    params.height = (int) (screenWidth * 0.35 / aspectRatio);
                    still.setLayoutParams(params);
                    still.setImageDrawable(drawable);
                    if (imgLoadCallBack != null) {
                        // The reported height adds 20 dp for the text area; at density 3 that is
                        // 212 + 60 = 272.
                        imgLoadCallBack.ready(w, params.height + dip2px(still.getContext(), 20));
                    }
                }
            });
        }

        // This clears anything a previously bound ad placed in the player container, while
        // INVISIBLE keeps its layout space.
        still.setVisibility(View.VISIBLE);
        layoutPlayer.setVisibility(View.INVISIBLE);
        layoutPlayer.removeAllViews();

        // Exposure is reported only when needReport is set. The AD_SHOW event below is decided
        // separately, by whether the ad view handles interaction.
        if (needReport) {
            AdReport.getInstance().reportShow(adEntity, itemView);
            adEntity.onExpose(itemView);
        }

        boolean isHandle = false;
        if (adEntity.getAdView() != null) {
            // alliance 20 draws its ad into the player container
            boolean isAlli = adEntity.getAdSource() != null && adEntity.getAdSource().getAlli() == AdConstants.ALLI_TOUTIAO_STENCIL;
            // For the stencil source the ad draws into layoutPlayer, made visible and emptied
            // here, and the native row is hidden.
            if (isAlli) {
                rootView.setVisibility(View.GONE);
                layoutPlayer.setVisibility(View.VISIBLE);
                layoutPlayer.removeAllViews();
            } else {
                rootView.setVisibility(View.VISIBLE);
                layoutPlayer.setVisibility(View.GONE);
            }
            // True means this holder must not attach its own click handling.
            isHandle = adEntity.getAdView().registerInteraction(isAlli, adEntity, layoutPlayer, itemView);
            // The height is the screen width scaled by the ad's height-to-width ratio, for example
            // 1080*360/640 = 607. It is skipped when either dimension is zero.
            if (imgLoadCallBack != null && adEntity.getWidth() != 0f && adEntity.getHeight() != 0f) {
                imgLoadCallBack.ready(FSScreen.getScreenWidth(title.getContext()),
                        (int) (FSScreen.getScreenWidth(title.getContext()) * adEntity.getHeight() / adEntity.getWidth()));
            }
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        if (!isHandle) {
            // Buffer is fixed at 1 and ad_source at NOMAL_AD. The final body is captured by the
            // listener, so clicks resend these same fields.
            final AdReportBody body = new AdReportBody();
            body.setAd_id(adEntity.getAdSlotId());
            body.setAd_source(String.valueOf(AdConstants.NOMAL_AD));
            body.setAd_type(adEntity.getAdPos());
            body.setPos(adEntity.getPosition());
            body.setBuffer(1);
            body.setReq_id(adEntity.getReqId());
            YLReport.instance().report(YLReport.EVENT.AD_SHOW, body);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YLReport.instance().report(YLReport.EVENT.AD_CLICK, body);
                    Adjump.jump(itemView.getContext(), v, adEntity);
                }
            });
        } else {
            // This clears a listener left from an earlier bind so a recycled row does not route
            // taps for an ad its ad view now handles.
            itemView.setOnClickListener(null);
        }
    }

    /**
     * This rounds to the nearest pixel; for example 20 dp at density 2.75 gives (int)55.5 = 55.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * This must run before bindData, which dereferences every one of these views.
     */
    public void initView() {
        layoutStill = itemView.findViewById(R.id.layout_content);
        still = itemView.findViewById(R.id.still);
        layoutPlayer = itemView.findViewById(R.id.layout_player);
        title = itemView.findViewById(R.id.tv_ad_title);
        desc = itemView.findViewById(R.id.tv_ad_desc);
        playView = itemView.findViewById(R.id.iv_media_play);
        layoutTotal = itemView.findViewById(R.id.layout_total);
        rootView = itemView.findViewById(R.id.layout_root);
    }
}
