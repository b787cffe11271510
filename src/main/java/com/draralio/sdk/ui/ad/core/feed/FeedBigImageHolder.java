/*
 * Renders a big-image ad card as a RecyclerView.ViewHolder built on AdViewHolder, whose isBanner,
 * needReport, adEntity and imgLoadCallBack fields it reads and writes. The constructor looks up
 * the child views. bindData shows the first material's subtitle and a rounded image, reports show
 * and exposure when needReport is set, and picks between the built-in card and a third-party
 * container. imgLoadCallBack receives computed display sizes so a host can size around the card.
 * When the ad view does not take over interaction, the holder sends its own show report and
 * installs a click listener that reports and jumps.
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

public class FeedBigImageHolder extends AdViewHolder {


    public View rootView;

    public ImageView still;

    public ViewGroup layoutTotal;
    public ViewGroup layoutStill;
    public ViewGroup layoutPlayer;
    public ViewGroup layoutInfo;
    public TextView desc;
    public ImageView playView;


    /**
     * Inflates with a null root, so layout params declared on the XML root are not applied until
     * RecyclerView assigns its own.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new FeedBigImageHolder(View.inflate(parent.getContext(), R.layout.yl_item_big_img_ad, null));
    }
    /**外部广告 id  用于三方广告 view*/
    public ViewGroup layoutAd;
    public ImageView adIcon; // 三方广告图标
    public ImageView imageLook; // 三方广告look图标

    public FeedBigImageHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
     * e.g. 75dp at density 3.0 gives 225.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void initView() {
        rootView = itemView.findViewById(R.id.layout_root);
        still = itemView.findViewById(R.id.still);
        layoutPlayer = itemView.findViewById(R.id.layout_player);
        layoutInfo = itemView.findViewById(R.id.layout_info);
        desc = itemView.findViewById(R.id.tv_ad_desc);
        playView = itemView.findViewById(R.id.iv_media_play);
        layoutTotal = itemView.findViewById(R.id.layout_total);
        layoutStill = itemView.findViewById(R.id.layout_content);
        layoutAd = itemView.findViewById(R.id.layout_third_ad);
        adIcon = itemView.findViewById(R.id.ad_icon);
        imageLook = itemView.findViewById(R.id.image_look);

        // Posting defers the isBanner check until after the constructor returns, giving the
        // creator time to set the flag. The margin casts assume both icons sit in a
        // RelativeLayout.
        adIcon.post(new Runnable() {
            @Override
            public void run() {
                if (isBanner) {
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) adIcon.getLayoutParams();
                    iconParams.setMargins(0, 0, 0, 0);
                    adIcon.setLayoutParams(iconParams);

                    RelativeLayout.LayoutParams lookParams = (RelativeLayout.LayoutParams) imageLook.getLayoutParams();
                    lookParams.setMargins(0, 0, 0, 0);
                    imageLook.setLayoutParams(lookParams);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(int position, Object data) {
        // Data that is not an AdEntity is ignored, and the views keep whatever the previous bind
        // left.
        if (data instanceof AdEntity) {
            bindData((AdEntity) data);
        }
    }

    @Override
    public void bindData(AdEntity data) {
        // Hides the content root and the third-party container and drops the click listener from
        // a previous bind.
        if (data == null || data.getMaterials() == null || data.getMaterials().size() == 0) {
            rootView.setVisibility(View.GONE);
            layoutAd.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            return;
        }
        // Shown again because a recycled holder may have been hidden by an empty bind.
        rootView.setVisibility(View.VISIBLE);
        this.adEntity = data;
        AdEntity.Material material = data.getMaterials().get(0);


        desc.setText(TextUtils.isEmpty(material.getSubTitle()) ? "" : material.getSubTitle());
        // Without an ad source the style falls back to "4"; only style "3" changes the image ratio
        // below.
        String style = data.getAdSource() == null ? "4" : data.getAdSource().getStyle();
        // With no image, still collapses to height 0 and its width is left unchanged.
        if (TextUtils.isEmpty(material.getImg())) {
            ViewGroup.LayoutParams lp = still.getLayoutParams();
            lp.height = 0;
            still.setLayoutParams(lp);
        } else {
            // Style "3" fixes the ratio at 6.4, so a 1080-wide screen gives 168 (1080 / 6.4 =
            // 168.75, truncated); other styles use AdSizeUtils.getImageScale.
            ImageLoader.loadRound(still, material.getImg(), 20, new ImageLoader.Callback() {
                @Override
                public void ready(Drawable drawable, int imgWidth, int imgHeight) {
                    int width = FSScreen.getScreenWidth(still.getContext());
                    float scale = style.equals("3") ? 6.4F : AdSizeUtils.getImageScale(imgWidth, imgHeight);
                    ViewGroup.LayoutParams lp = still.getLayoutParams();
                    lp.width = width;
                    lp.height = (int) (width / scale);
                    still.setLayoutParams(lp);

                    //将大图显示到图片控件上
                    still.setImageDrawable(drawable);
                    // The host receives the source image width paired with the displayed height.
                    if (imgLoadCallBack != null)
                        imgLoadCallBack.ready(imgWidth, lp.height);
                }
            });

        }
        still.setVisibility(View.VISIBLE);
        layoutPlayer.setVisibility(View.INVISIBLE);
        layoutPlayer.removeAllViews();

        // needReport gates only the AdReport show and exposure calls; the YLReport show event
        // below is sent regardless.
        if (needReport) {
            //上报展示
            AdReport.getInstance().reportShow(data, itemView);
            //曝光
            data.onExpose(itemView);
        }
        //视频交互
        boolean unlink = false;

        // The third-party container is emptied before registerInteraction so a recycled holder
        // does not keep a previous third-party view.
        if (data.getAdView() != null) {
            // alli 为 20 时由三方广告渲染到 layoutAd
            boolean isAlliance = data.getAdSource() != null && data.getAdSource().getAlli() == AdConstants.ALLI_TOUTIAO_STENCIL;
            if (isAlliance) {
                rootView.setVisibility(View.GONE);
                layoutAd.setVisibility(View.VISIBLE);
                layoutAd.removeAllViews();

            } else {
                rootView.setVisibility(View.VISIBLE);
                layoutAd.setVisibility(View.GONE);
            }
            // A true result means the ad view handles clicks, and the holder then clears its own
            // listener.
            unlink = data.getAdView().registerInteraction(isAlliance, data, layoutAd, itemView);
            // The size comes from the entity's declared dimensions, e.g. 1080 * 360 / 640 ≈ 607
            // for a 640x360 ad; the image callback may also fire later and report again.
            if (imgLoadCallBack != null && data.getWidth() != 0 && data.getHeight() != 0) {
                imgLoadCallBack.ready(FSScreen.getScreenWidth(rootView.getContext()),
                        (int) (FSScreen.getScreenWidth(rootView.getContext()) * data.getHeight() / data.getWidth()));
            }

        } else {
            // Without an ad view the built-in card is always used.
            layoutAd.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
        }
        // 添加点击事件
        if (!unlink) {
            // The body is built once per bind and shared by the show event and every later click
            // on this bind.
            final AdReportBody body = new AdReportBody();
            body.setAd_id(data.getAdSlotId());
            body.setAd_source(String.valueOf(AdConstants.NOMAL_AD));
            body.setAd_type(data.getAdPos());
            body.setPos(data.getPosition());
            body.setBuffer(1);
            body.setReq_id(data.getReqId());
            YLReport.instance().report(YLReport.EVENT.AD_SHOW, body);
            // The click reads the adEntity field, so it jumps with whatever entity was bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    YLReport.instance().report(YLReport.EVENT.AD_CLICK, body);
                    Adjump.jump(itemView.getContext(), v, adEntity);
                }
            });
        } else {
            // Clears the listener so a listener from a previous bind cannot trigger a jump.
            itemView.setOnClickListener(null);
        }

    }

}
