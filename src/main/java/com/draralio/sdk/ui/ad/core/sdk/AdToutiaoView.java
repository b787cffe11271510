/*
 * Loads one native ad from the ad SDK, copies its display data into the shared ad entity, and
 * later wires that ad's view, clicks and video events to the app's reporting and callbacks.
 * request() picks the draw-feed or the plain feed loader by mIsPortrait. Either loader picks one
 * returned ad at random, stores it through updateEntity, and only then tells mAdListener of
 * success. registerInteraction() later reads the stored ad back from the entity passed in. So a
 * successful request must come first, or the call returns false.
 */
package com.draralio.sdk.ui.ad.core.sdk;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.report.AdReportBody;
import com.draralio.sdk.report.YLReport;
import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.core.AbsAd;
import com.draralio.sdk.ui.ad.core.AbsAdView;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.configs.AdVideoCallback;
import com.draralio.sdk.ui.configs.LittleVideoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdToutiaoView extends AbsAdView {
    /**
     * Image size sent in the ad slot by request(); setPortrait swaps the pair, so it must run
     * before request() to take effect.
     */
    public int width = 640, height = 360;
    /**
     * Picks the draw-feed loader in request() and gates attaching the ad's own view in
     * registerInteraction.
     */
    public boolean mIsPortrait = true;

    public AdToutiaoView(AbsAd ad) {
        super(ad);
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean registerInteraction(final boolean bindView, AdEntity ad, ViewGroup container, View ttClickView) {
        // The stored load object may be null or another ad type; both cases end in a false return
        // below.
        TTFeedAd feedAd = null;
        if (ad.getLoad() instanceof TTFeedAd) {
            feedAd = (TTFeedAd) ad.getLoad();
        }
        if (null == feedAd) return false;
        // Both lists hold only ttClickView, so that single view receives the SDK's click handling.
        List<View> views = new ArrayList<>();
        views.add(ttClickView);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(ttClickView);

        // One report body is built per call and shared by the click and show callbacks below. Its
        // fields come from mAdEntity, not from the ad parameter.
        final AdReportBody body = new AdReportBody();
        body.setAd_id(mAdEntity.getAdSlotId());
        body.setAd_source(String.valueOf(AdConstants.ALLI_TOUTIAO));
        body.setAd_type(mAdEntity.getAdPos());
        body.setPos(mAdEntity.getPosition());
        body.setBuffer(1);
        body.setReq_id(mAdEntity.getReqId());

        {
            View toutiao = feedAd.getAdView();
            if (bindView) {
                // The SDK view is moved in only when it has no parent, since ViewGroup.addView
                // throws for a child that already has one. The video listener is attached only on
                // this path.
                if (mIsPortrait && toutiao != null && toutiao.getParent() == null) {
                    container.removeAllViews();
                    container.addView(toutiao);
                    registerVideoListener(feedAd);
                }

            }

            feedAd.registerViewForInteraction(container, views, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    FSLogcat.e("AdReport", "click 流穿山甲原生视频广告 落地页" + mAdEntity.getAdSlotId());
                    YLReport.instance().report(YLReport.EVENT.AD_CLICK, body);
                }

                // Both click callbacks send the same AD_CLICK report.
                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    FSLogcat.e("AdReport", "click 穿山甲原生视频" + mAdEntity.getAdSlotId());
                    YLReport.instance().report(YLReport.EVENT.AD_CLICK, body);
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                    // The flag on the entity lets only the first show callback per entity send
                    // AD_SHOW; later shows are dropped.
                    if (!mAdEntity.isThirdReport()) {
                        FSLogcat.e("AdReport", " show 穿山甲原生" + mAdEntity.getAdSlotId());
                        YLReport.instance().report(YLReport.EVENT.AD_SHOW, body);
                        mAdEntity.setThirdReport(true);
                    }
                }
            });
        }
        return true;
    }

    private void registerVideoListener(TTFeedAd feedAd) {
        // The callback is read once, at registration; if it is null, every video event below is
        // ignored.
        final AdVideoCallback callback = LittleVideoConfig.getInstance().getAdVideoCallback();
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                if (callback != null) {
                    callback.onVideoAdStartPlay(mAdEntity);
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                if (callback != null) {
                    callback.onVideoAdPaused(mAdEntity);
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                if (callback != null) {
                    callback.onVideoAdContinuePlay(mAdEntity);
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {

            }

            // Only errorCode is forwarded; extraCode is dropped.
            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (callback != null) {
                    callback.onVideoError(errorCode, mAdEntity);
                }
            }


            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                if (callback != null) {
                    callback.onVideoLoad(mAdEntity);
                }
            }
        });
    }

    @Override
    public void show(ViewGroup view, AdListener listener) {

    }

    @Override
    public void request() {
        // Without an ad source carrying a non-empty placement id, nothing is requested and
        // mAdListener is never called.
        if (mAdEntity.getAdSource() != null && !TextUtils.isEmpty(mAdEntity.getAdSource().getPsid())) {
            String ttID = mAdEntity.getAdSource().getPsid();
            // The SDK is initialised with the source's app id before the ad manager is used to
            // create the loader.
            TouTiaoUtil.init(mAdEntity.getAdSource().getAppid(), mActivity);
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

            // Asks for up to three ads; one of them is chosen at random when the response arrives.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(ttID)
                    .setImageAcceptedSize(width, height)
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setMediaExtra("media_extra")
                    .build();

            if (mIsPortrait) {
                requestPortraitAd(ttAdNative, adSlot);
            } else {
                requestFeedAd(ttAdNative, adSlot);
            }
        }

    }

    private void requestFeedAd(final TTAdNative ttAdNative, AdSlot adSlot) {
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mAdListener != null) {
                    mAdListener.onNoAD("request toutiao ad cause error: " + message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads != null && ads.size() > 0) {
                    // With three ads, nextInt(3) returns 0, 1 or 2, so each has an equal chance.
                    TTFeedAd ad = ads.get(new Random().nextInt(ads.size()));
                    ad.setActivityForDownloadApp(mActivity);
                    // The entity is filled before onSuccess, so the listener already sees the
                    // loaded ad and its material.
                    updateEntity(ad);
                    if (mAdListener != null) {
                        mAdListener.onSuccess(mAdEntity);
                    }
                } else {
                    if (mAdListener != null) {
                        mAdListener.onNoAD("request toutiao feed cause error,size = 0");
                    }
                }
            }
        });
    }

    private void requestPortraitAd(final TTAdNative ttAdNative, AdSlot adSlot) {
        ttAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mAdListener != null) {
                    mAdListener.onNoAD("request toutiao ad cause error: code:" + code + " msg:" + message);
                }
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                if (ads != null && ads.size() > 0) {
                    TTDrawFeedAd ad = ads.get(new Random().nextInt(ads.size()));
                    ad.setActivityForDownloadApp(mActivity);
                    // Only the draw-feed path lets the video be interrupted; the plain feed path
                    // does not set this.
                    ad.setCanInterruptVideoPlay(true);
                    updateEntity(ad);
                    if (mAdListener != null) {
                        mAdListener.onSuccess(mAdEntity);
                    }
                } else {
                    if (mAdListener != null) {
                        mAdListener.onNoAD("request toutiao draw cause error,size = 0");
                    }
                }
            }
        });
    }

    private void updateEntity(TTNativeAd ad) {
        // registerInteraction reads this load object back later to bind views and listeners.
        mAdEntity.setLoad(ad);

        // Exactly one material is built, and it replaces any earlier material list on the entity.
        AdEntity.Material material = new AdEntity.Material();

        List<TTImage> images = ad.getImageList();
        if (images != null && images.size() > 0) {
            // Only the first image URL is kept.
            material.setImg(images.get(0).getImageUrl());
        }
        // The ad's description becomes the title, and only when non-empty; the SDK title goes into
        // the subtitle.
        if (!TextUtils.isEmpty(ad.getDescription())) {
            material.setTitle(ad.getDescription());
        }
        material.setSubTitle(ad.getTitle());
        material.setIcon(ad.getIcon().getImageUrl());
        List<AdEntity.Material> list = new ArrayList<>();
        list.add(material);
        mAdEntity.setMaterials(list);
    }

    /**
     * Portrait gives 360x640 and landscape 640x360.
     */
    public void setPortrait(boolean portrait) {
        mIsPortrait = portrait;
        if (mIsPortrait) {
            width = 360;
            height = 640;
        } else {
            width = 640;
            height = 360;
        }
    }
}
