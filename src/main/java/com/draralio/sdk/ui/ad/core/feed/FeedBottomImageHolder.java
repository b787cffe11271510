/*
 * Renders an ad card with the image above a title and description as a RecyclerView.ViewHolder
 * built on AdViewHolder, sharing isBanner, needReport, adEntity and imgLoadCallBack with it.
 * bindData hides the text row when both texts are empty, loads the first material's image at
 * screen width, and reports the card height, image plus 75dp, to imgLoadCallBack. When a
 * third-party stencil ad is present, the built-in card is hidden and the ad renders into the
 * player container. When interaction is not taken over by the ad view, the holder reports a show
 * event and installs a click listener that reports and jumps.
 */
package com.draralio.sdk.ui.ad.core.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**  底部标题，图片广告样式
 **/
public class FeedBottomImageHolder extends AdViewHolder {
    public View rootView;

    public ImageView still;

    public ViewGroup layoutTotal;
    public ViewGroup layoutStill;
    public ViewGroup layoutPlayer;
    public ViewGroup layoutInfo;
    public TextView desc;
    public TextView title;
    public ImageView playView;
    public ImageView adIcon; // 三方广告图标
    public ImageView imageLook; // 三方广告look图标

    /**
     * Inflates with a null root, so the XML root's layout params are not applied until
     * RecyclerView assigns its own.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new FeedBottomImageHolder(View.inflate(parent.getContext(), R.layout.yl_item_bottom_feed_ad, null));
    }

    public FeedBottomImageHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Rounds density times dp to pixels; used to add the 75dp text area to the reported height,
     * e.g. 75dp at density 2.0 gives 150.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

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
        adIcon = itemView.findViewById(R.id.ad_icon);
        imageLook = itemView.findViewById(R.id.image_look);

        // The isBanner check runs after the constructor returns, so the creator can set the flag
        // first; for banners both icons lose their margins.
        adIcon.post(new Runnable() {
            @Override
            public void run() {
            if (isBanner){
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) adIcon.getLayoutParams();
                iconParams.setMargins(0, 0,0,0);
                adIcon.setLayoutParams(iconParams);

                RelativeLayout.LayoutParams lookParams = (RelativeLayout.LayoutParams) imageLook.getLayoutParams();
                lookParams.setMargins(0, 0,0,0);
                imageLook.setLayoutParams(lookParams);
            }
            }
        });
    }

    @Override
    public void onBindViewHolder(int position, Object data) {
        // Non-AdEntity data is ignored and leaves the previous content in place.
        if(data instanceof AdEntity){
            bindData((AdEntity) data);
        }
    }


    @Override
    public void bindData(AdEntity data) {
        // An empty bind hides only rootView and returns before any reporting.
        if (data == null || data.getMaterials() == null || data.getMaterials().size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        final AdEntity.Material material = data.getMaterials().get(0);
        this.adEntity = data;
        // When either text is present, both views are shown and the missing one gets an empty
        // string.
        if (TextUtils.isEmpty(material.getTitle()) && TextUtils.isEmpty(material.getSubTitle())) {
            layoutInfo.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);

        } else {
            layoutInfo.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            title.setText(TextUtils.isEmpty(material.getTitle()) ? "" : material.getTitle());
            desc.setText(!TextUtils.isEmpty(material.getSubTitle()) ? material.getSubTitle() : "");
        }

        // Without an image, still collapses to height 0 while keeping its width.
        if (TextUtils.isEmpty(material.getImg())) {
            ViewGroup.LayoutParams lp = still.getLayoutParams();
            lp.height = 0;
            still.setLayoutParams(lp);
        } else {
            // Height is screen width divided by the scale from AdSizeUtils.getImageScale, e.g.
            // 1080 / 2.0 = 540.
            ImageLoader.load(still, material.getImg(), new ImageLoader.Callback() {
                @Override
                public void ready(Drawable drawable, int imgWidth, int imgHeight) {
                    int width = FSScreen.getScreenWidth(still.getContext());
                    float scale = AdSizeUtils.getImageScale(imgWidth, imgHeight);
                    ViewGroup.LayoutParams lp = still.getLayoutParams();
                    lp.width = width;
                    lp.height = (int) (width / scale);
                    still.setLayoutParams(lp);
                    //将大图显示到图片控件上
                    still.setImageDrawable(drawable);
                    // The reported height adds the 75dp text area, e.g. 540 + 150 = 690 at density
                    // 2.0, paired with the source image width.
                    if (imgLoadCallBack != null)
                        imgLoadCallBack.ready(imgWidth, lp.height + dip2px(still.getContext(), 75));
                }
            });

        }
        // This reset runs before the alliance branch, which may show layoutPlayer again as the
        // third-party container.
        still.setVisibility(View.VISIBLE);
        layoutPlayer.setVisibility(View.INVISIBLE);
        layoutPlayer.removeAllViews();

        if (needReport) {
            //上报展示
            AdReport.getInstance().reportShow(data, itemView);
            //曝光
            data.onExpose(itemView);
        }
        //视频交互
        boolean unlink = false;

        if (data.getAdView() != null) {
            // alli 为 20 时由三方广告渲染到 layoutPlayer
            boolean isAlliance = data.getAdSource() != null && data.getAdSource().getAlli() == AdConstants.ALLI_TOUTIAO_STENCIL;
            // In alliance mode the built-in card is hidden and layoutPlayer is emptied to receive
            // the third-party view.
            if (isAlliance) {
                rootView.setVisibility(View.GONE);
                layoutPlayer.setVisibility(View.VISIBLE);
                layoutPlayer.removeAllViews();
            } else {
                rootView.setVisibility(View.VISIBLE);
                layoutPlayer.setVisibility(View.GONE);
            }
            // The boolean result decides whether the holder installs its own click listener.
            unlink = data.getAdView().registerInteraction(isAlliance, data, layoutPlayer, itemView);
            // Uses the entity's declared size, e.g. 1080 * 360 / 640 ≈ 607 for a 640x360 ad,
            // without the 75dp text area.
            if (imgLoadCallBack != null && data.getWidth() != 0 && data.getHeight() != 0) {
                imgLoadCallBack.ready(FSScreen.getScreenWidth(title.getContext()),
                        (int) (FSScreen.getScreenWidth(title.getContext()) * data.getHeight() / data.getWidth()));
            }

        } else {
            // With no ad view, layoutPlayer stays INVISIBLE from the earlier reset.
            rootView.setVisibility(View.VISIBLE);

        }
        // 添加点击事件
        if (!unlink) {
            // The YLReport show event fires on each such bind, independent of needReport, and the
            // click event reuses this body.
            final AdReportBody body = new AdReportBody();
            body.setAd_id(data.getAdSlotId());
            body.setAd_source(String.valueOf(AdConstants.NOMAL_AD));
            body.setAd_type(data.getAdPos());
            body.setPos(data.getPosition());
            body.setBuffer(1);
            body.setReq_id(data.getReqId());
            YLReport.instance().report(YLReport.EVENT.AD_SHOW, body);
            // Jumps with the adEntity field, which holds the entity bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    YLReport.instance().report(YLReport.EVENT.AD_CLICK, body);
                    Adjump.jump(itemView.getContext(),v, adEntity);
                }
            });
        } else {
            // Clears any listener from a previous bind so the ad view alone handles clicks.
            itemView.setOnClickListener(null);
        }

    }
}
