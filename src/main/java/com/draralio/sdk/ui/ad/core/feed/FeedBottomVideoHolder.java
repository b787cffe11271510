/*
 * Binds one ad entity into a feed row that shows a media box sized to the screen width above a
 * title and description, or hands the row over to the ad's own view. bindData takes the first
 * material and sizes layoutTotal in one of three ways: from the loaded image's aspect ratio, at a
 * fixed 16:9 for video, or at zero height when there is no media. It then reports exposure and
 * decides who handles taps. When registerInteraction says it took over, the holder clears its
 * listeners; otherwise it logs a show event and sends taps to onClick, which logs a click and
 * jumps. The flags needScale, needReport and isBanner and the imgLoadCallBack listener are used
 * here but not declared in this class.
 */
package com.draralio.sdk.ui.ad.core.feed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.report.AdReportBody;
import com.draralio.sdk.report.YLReport;
import com.draralio.sdk.ui.Constants;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.core.AdSizeUtils;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;
import com.draralio.sdk.uibase.util.ImageLoader;
import com.draralio.sdk.uibase.util.UiUtil;

public class FeedBottomVideoHolder extends AdViewHolder implements View.OnClickListener {

    public ImageView still;
    public ViewGroup layoutPlayer, layoutTotal, layoutStill, layoutInfo;
    public ImageView playView;
    public TextView title, desc;
    public View rootView, layoutStub;
    public ViewGroup layoutAd;
    public ImageView adIcon, imageLook;

    /**
     * Inflating against the parent with attachToRoot false gives the item the parent's layout
     * params type without adding it; RecyclerView adds the view itself.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yl_item_feed_ad, parent, false);
        return new FeedBottomVideoHolder(itemView);
    }

    public FeedBottomVideoHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Anything that is not an AdEntity, including null, is ignored, so the views keep whatever the
     * previous bind left.
     */
    @Override
    public void onBindViewHolder(int position, Object object) {
        if (object instanceof AdEntity) {
            bindData((AdEntity) object);
        }
    }

    @Override
    public void bindData(AdEntity adEntity) {
        // This is stored before the empty check, so a null or empty entity still replaces the
        // earlier one; onClick reads this field.
        this.adEntity = adEntity;

        final ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // A missing or empty material list collapses the row to zero height instead of hiding it,
        // and skips all reporting and listener setup below.
        if (adEntity == null || adEntity.getMaterials() == null || adEntity.getMaterials().size() == 0) {
            layoutParams.height = 0;
            rootView.setLayoutParams(layoutParams);
            return;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(layoutParams);
        }
        // Only the first material is displayed; any further materials are ignored.
        AdEntity.Material material = adEntity.getMaterials().get(0);
        title.setText(TextUtils.isEmpty(material.getTitle()) ? "" : material.getTitle());
        desc.setText(TextUtils.isEmpty(material.getSubTitle()) ? "" : material.getSubTitle());

        if (TextUtils.isEmpty(material.getVideo())) {
            // With neither video nor image, the box keeps the screen width but gets height 0, so
            // it takes no vertical space behind the placeholder drawable.
            if (TextUtils.isEmpty(material.getImg())) {
                int screenWidth = FSScreen.getScreenWidth(still.getContext());
                ViewGroup.LayoutParams totalParams = layoutTotal.getLayoutParams();
                totalParams.width = screenWidth;
                totalParams.height = 0;
                layoutTotal.setLayoutParams(totalParams);
                still.setImageResource(R.drawable.yl_ui_bg_video_place_holder);
            } else {

                // The box is sized only when the image arrives, not at bind time, because the
                // aspect ratio may depend on the loaded bitmap's width and height.
                ImageLoader.load(still, material.getImg(), new ImageLoader.Callback() {
                    @Override
                    public void ready(Drawable drawable, int w, int h) {
                        // Constants.MEDIA_WIDTH overrides the screen width when it is positive.
                        // For example, with it at 0 on a 1080 px screen and needScale false, the
                        // ratio is 16/9 and the height is (int)(1080/1.7778) = 607.
                        int screenWidth = Constants.MEDIA_WIDTH <= 0 ? FSScreen.getScreenWidth(still.getContext())
                                : Constants.MEDIA_WIDTH;

                        float aspectRatio;
                        if (needScale) {
                            aspectRatio = AdSizeUtils.getImageScale(w, h);
                        } else {
                            aspectRatio = 16f / 9f;
                        }
                        ViewGroup.LayoutParams totalParams = layoutTotal.getLayoutParams();
                        totalParams.width = screenWidth;
                        totalParams.height = (int) (screenWidth / aspectRatio);
                        layoutTotal.setLayoutParams(totalParams);

                        still.setImageDrawable(drawable);
                        if (imgLoadCallBack != null) {
                            // The reported width is the image's own width, not the box width, and
                            // the height adds 50 dp for the info area under the media.
                            imgLoadCallBack.ready(w, totalParams.height + UiUtil.dip2px(layoutInfo.getContext(), 50));
                        }
                    }
                });
            }
        } else {
            // Video uses a fixed 16:9 box in integer math, for example 1080*9/16 = 607. The
            // preview comes from the image URL if present, otherwise from the video URL itself.
            int screenWidth = FSScreen.getScreenWidth(still.getContext());
            ViewGroup.LayoutParams totalParams = layoutTotal.getLayoutParams();
            totalParams.width = screenWidth;
            totalParams.height = screenWidth * 9 / 16;
            layoutTotal.setLayoutParams(totalParams);

            if (!TextUtils.isEmpty(material.getImg())) {
                ImageLoader.load(still, material.getImg());
            } else {
                ImageLoader.load(still, material.getVideo());
            }
        }

        // This clears player state a recycled row may carry: the still is shown and the player
        // container is emptied. INVISIBLE keeps the container's layout space.
        still.setVisibility(View.VISIBLE);
        layoutPlayer.setVisibility(View.INVISIBLE);
        layoutPlayer.removeAllViews();
        playView.setImageResource(R.drawable.yl_mp_ic_center_play);
        boolean isInteractHandled = false;

        // Exposure goes through AdReport only when needReport is set. That is separate from the
        // AD_SHOW event further down, which fires whenever this holder keeps click handling.
        if (needReport) {
            AdReport.getInstance().reportShow(adEntity, itemView);
            adEntity.onExpose(itemView);
        }
        if (adEntity.getAdView() != null) {
            // alliance 20 draws its ad into the separate ad container
            boolean isAlli = adEntity.getAdSource() != null && adEntity.getAdSource().getAlli() == AdConstants.ALLI_TOUTIAO_STENCIL;
            // For the stencil source the ad replaces the whole native row: rootView is hidden and
            // layoutAd is emptied and shown as the container passed to registerInteraction.
            if (isAlli) {
                rootView.setVisibility(View.GONE);
                layoutAd.setVisibility(View.VISIBLE);
                layoutAd.removeAllViews();
            } else {
                rootView.setVisibility(View.VISIBLE);
                layoutAd.setVisibility(View.GONE);
            }
            // The return value decides whether this holder attaches its own click handling below.
            isInteractHandled = adEntity.getAdView().registerInteraction(isAlli, adEntity, layoutAd, itemView);
            // The height comes from the ad's own dimensions scaled to the screen width; for
            // example 640x360 on 1080 px gives 1080*360/640 = 607. It is skipped when either
            // dimension is zero.
            if (imgLoadCallBack != null && adEntity.getWidth() != 0f && adEntity.getHeight() != 0f) {
                imgLoadCallBack.ready(FSScreen.getScreenWidth(title.getContext()),
                        (int) (FSScreen.getScreenWidth(title.getContext()) * adEntity.getHeight() / adEntity.getWidth()));
            }
        } else {
            layoutAd.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
        }

        if (!isInteractHandled) {
            // Buffer is fixed at 1 and ad_source at NOMAL_AD, the same fields onClick builds for
            // the click event.
            final AdReportBody body = new AdReportBody();
            body.setAd_id(adEntity.getAdSlotId());
            body.setAd_source(String.valueOf(AdConstants.NOMAL_AD));
            body.setAd_type(adEntity.getAdPos());
            body.setPos(adEntity.getPosition());
            body.setBuffer(1);
            body.setReq_id(adEntity.getReqId());
            YLReport.instance().report(YLReport.EVENT.AD_SHOW, body);

            // Four targets mean a tap on the media box, the info block, the still or anywhere else
            // on the row all reach onClick.
            layoutTotal.setOnClickListener(this);
            layoutInfo.setOnClickListener(this);
            still.setOnClickListener(this);
            itemView.setOnClickListener(this);
        } else {
            // Cleared so a recycled holder does not keep the click handlers from an earlier ad the
            // ad view now handles.
            layoutTotal.setOnClickListener(null);
            layoutInfo.setOnClickListener(null);
            still.setOnClickListener(null);
            itemView.setOnClickListener(null);
        }
    }


    /**
     * Each view is looked up once per holder; this must run before bindData, which uses the fields
     * without null checks.
     */
    public void initView() {
        rootView = itemView.findViewById(R.id.layout_root);
        still = itemView.findViewById(R.id.still);
        layoutPlayer = itemView.findViewById(R.id.layout_player);
        title = itemView.findViewById(R.id.tv_ad_title);
        layoutInfo = itemView.findViewById(R.id.layout_info);
        desc = itemView.findViewById(R.id.tv_ad_desc);
        playView = itemView.findViewById(R.id.iv_media_play);
        layoutTotal = itemView.findViewById(R.id.layout_total);
        layoutStill = itemView.findViewById(R.id.layout_content);
        layoutStub = itemView.findViewById(R.id.layout_player_stub);
        layoutAd = itemView.findViewById(R.id.layout_third_ad);
        adIcon = itemView.findViewById(R.id.ad_icon);
        imageLook = itemView.findViewById(R.id.image_look);
        // Posting defers the margin change until after the constructor returns, so an isBanner
        // value set on the new holder before the post runs takes effect; later changes are not
        // seen. The casts assume both views sit in RelativeLayouts.
        adIcon.post(new Runnable() {
            @Override
            public void run() {
                if (isBanner) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adIcon.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    adIcon.setLayoutParams(params);
                    params = (RelativeLayout.LayoutParams) imageLook.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    imageLook.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh body is built on each tap from the current adEntity. This listener is attached
        // only after a non-empty bind, so adEntity is set by then.
        final AdReportBody body = new AdReportBody();
        body.setAd_id(adEntity.getAdSlotId());
        body.setAd_source(String.valueOf(AdConstants.NOMAL_AD));
        body.setAd_type(adEntity.getAdPos());
        body.setPos(adEntity.getPosition());
        body.setBuffer(1);
        body.setReq_id(adEntity.getReqId());
        YLReport.instance().report(YLReport.EVENT.AD_CLICK, body);
        Adjump.jump(v.getContext(), v, adEntity);
    }
}
