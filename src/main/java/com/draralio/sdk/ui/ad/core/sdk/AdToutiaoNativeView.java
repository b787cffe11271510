/*
 * Loads one express ad from the TTAdSdk ad manager for mAdEntity, in one of three layouts picked
 * by portrait, and reports the result through mAdListener. request builds an AdSlot from the
 * source's psid and the width and height fields, then hands it to the draw, feed or banner loader.
 * Each loader picks one ad at random from the returned list, stores it in the entity through
 * updateEntity and renders it. After a successful render it writes the rendered size into the
 * entity and calls onSuccess. registerInteraction later puts the loaded ad's view into a
 * container, wires video callbacks and sends show and click reports, and destroy releases the
 * stored ad. setPortrait has to run before request, because request reads portrait, width and
 * height when it builds the slot.
 */
package com.draralio.sdk.ui.ad.core.sdk;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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

public class AdToutiaoNativeView extends AbsAdView {

    /** 头条信息流广告请求宽度 */
    public int width = 640;
    /** 头条信息流广告请求高度 */
    public int height = 360;
    /** 头条广告类型：0为竖版draw广告（默认）、1为信息流、2为横幅 */
    public int portrait = 0;

    public AdToutiaoNativeView(AbsAd absAd) {
        super(absAd);
    }

    /**
     * Used for portrait 2. Besides the banner express load, it also issues loadFeedAd with the
     * same slot. That call's loaded list is ignored, but its onError still calls onNoAD, so one
     * request can produce callbacks from both loads.
     */
    private void requestBannerAd(TTAdNative ttAdNative, AdSlot adSlot) {

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mAdListener != null) {
                    mAdListener.onNoAD("request toutiao ad cause error: " + message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (null != list && list.size() > 0) {
                    Random random = new Random();
                    // nextInt(size) gives an index from 0 to size - 1. For the three ads asked for
                    // by setAdCount(3), any of indexes 0, 1 or 2 can be chosen, so repeated
                    // requests may show different ads.
                    int index = random.nextInt(list.size());
                    TTNativeExpressAd ttNativeExpressAd = list.get(index);
                    ttNativeExpressAd.setSlideIntervalTime(6000);
                    // updateEntity runs before render, so mAdEntity already holds this ad as its
                    // load even if rendering later fails. That is what lets destroy find and
                    // release it.
                    updateEntity(ttNativeExpressAd);
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (mAdListener != null) {
                                mAdListener.onNoAD("render toutiao ad cause error: " + msg);
                            }
                        }

                        // Success is only reported after rendering, with the rendered size written
                        // into the entity; a render failure is reported as onNoAD.
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (mAdListener != null) {
                                mAdEntity.setWidth(width);
                                mAdEntity.setHeight(height);
                                mAdListener.onSuccess(mAdEntity);
                            }

                        }
                    });
                    // The listener must be set before render(), because render reports its outcome
                    // only through that listener's onRenderSuccess or onRenderFail.
                    ttNativeExpressAd.render();
                }else {
                    if (mAdListener != null) {
                        mAdListener.onNoAD("request toutiao feed cause error,size = 0");
                    }
                }
            }
        });
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mAdListener != null) {
                    mAdListener.onNoAD("request toutiao ad cause error: " + message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {

            }
        });
    }

    /**
     * Used for portrait 1. The slot's express height is 0 here, and the real size arrives in
     * onRenderSuccess, which writes it into the entity before onSuccess.
     */
    private void requestFeedAd(TTAdNative ttAdNative, AdSlot adSlot) {
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mAdListener != null) {
                    mAdListener.onNoAD("request toutiao ad cause error: " + message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (null != list && list.size() > 0) {
                    Random random = new Random();
                    int index = random.nextInt(list.size());
                    TTNativeExpressAd ttNativeExpressAd = list.get(index);
                    updateEntity(ttNativeExpressAd);
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (mAdListener != null) {
                                mAdListener.onNoAD("render toutiao ad cause error: " + msg);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (mAdListener != null) {
                                mAdEntity.setWidth(width);
                                mAdEntity.setHeight(height);
                                mAdListener.onSuccess(mAdEntity);
                            }

                        }
                    });
                    ttNativeExpressAd.render();
                }else {
                    if (mAdListener != null) {
                        mAdListener.onNoAD("request toutiao feed cause error,size = 0");
                    }
                }
            }
        });
    }

    /**
     * Used for portrait 0, the default. The error message carries both code and message, unlike
     * the other two loaders, which pass on only the message.
     */
    private void requestPortraitAd(TTAdNative ttAdNative, AdSlot adSlot) {
        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mAdListener != null) {
                    mAdListener.onNoAD("request toutiao ad cause error: code:" + code + " msg:" + message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (null != list && list.size() > 0) {
                    Random random = new Random();
                    int index = random.nextInt(list.size());
                    TTNativeExpressAd ttNativeExpressAd = list.get(index);
                    // Only the draw path sets setCanInterruptVideoPlay; the feed and banner ads
                    // leave it at the SDK default.
                    ttNativeExpressAd.setCanInterruptVideoPlay(true);
                    updateEntity(ttNativeExpressAd);
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (mAdListener != null) {
                                mAdListener.onNoAD("render toutiao ad cause error: " + msg);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (mAdListener != null) {
                                mAdEntity.setWidth(width);
                                mAdEntity.setHeight(height);
                                mAdListener.onSuccess(mAdEntity);
                            }

                        }
                    });
                    ttNativeExpressAd.render();
                }else {
                    if (mAdListener != null) {
                        mAdListener.onNoAD("request toutiao draw cause error,size = 0");
                    }
                }
            }
        });
    }

    @Override
    public void request() {
        // With no ad source, or an empty psid, request returns without calling any listener
        // method, so a caller waiting on onSuccess or onNoAD gets neither.
        if (mAdEntity.getAdSource() != null) {
            if (!TextUtils.isEmpty(mAdEntity.getAdSource().getPsid())) {
                String slotId = mAdEntity.getAdSource().getPsid();
                // The SDK is initialised with the source's appid on every request, before the ad
                // manager is asked for a TTAdNative bound to the activity.
                TouTiaoUtil.init(mAdEntity.getAdSource().getAppid(), mActivity);
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
                int adWidth = width;
                int adHeight = height;
                // For any layout other than draw, the express height is 0 while the image size
                // keeps the stored height. For example, after setPortrait(1) the slot gets express
                // size 640x0 and image size 640x360, whereas setPortrait(0) gives 360x600 for
                // both.
                if (portrait != 0) adHeight = 0;
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(slotId)
                        .setSupportDeepLink(true)
                        .setAdCount(3)
                        .setExpressViewAcceptedSize(adWidth, adHeight)
                        .setImageAcceptedSize(width, height)
                        .build();
                // A portrait value other than 0, 1 or 2 issues no load and no callback.
                if (portrait == 0) requestPortraitAd(ttAdNative, adSlot);
                else if (portrait == 1) requestFeedAd(ttAdNative, adSlot);
                else if (portrait == 2) requestBannerAd(ttAdNative, adSlot);
            }
        }
    }

    @Override
    public void show(ViewGroup container, AdListener listener) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // This only releases an ad that updateEntity stored as a TTNativeExpressAd. Any other load
        // object, or a null entity, is left untouched.
        if (mAdEntity != null && mAdEntity.getLoad() instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) mAdEntity.getLoad()).destroy();
        }
    }

    /**
     *
     * @param portrait 0为竖版draw广告 1为信息流 2为横幅
     */
    public void setPortrait(int portrait) {
        // Only 0 selects the draw size of 360x600; every other value, including ones request does
        // not handle, gets 640x360.
        this.portrait = portrait;
        if (portrait == 0) {
            this.width = 360;
            this.height = 600;
        }else {
            this.width = 640;
            this.height = 360;
        }
    }

    /**
     *
     * @param portrait 0为竖版draw广告 1为信息流 2为横幅
     * @param width 广告宽高
     * @param height 广告宽高
     */
    public void setPortrait(int portrait, int width, int height) {
        // Both branches store the given width and height unchanged, so here the portrait value
        // affects only which loader request picks, not the size.
        this.portrait = portrait;
        if (portrait == 0) {
            this.width = width;
            this.height = height;
        }else {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Express ads draw their own content, so the entity gets a single empty Material. This keeps
     * the materials list non-empty for code that reads the first element.
     */
    private void updateEntity(TTNativeExpressAd ttNativeExpressAd) {
        mAdEntity.setLoad(ttNativeExpressAd);
        AdEntity.Material material = new AdEntity.Material();
        List<AdEntity.Material> materials = new ArrayList<>();
        materials.add(material);
        mAdEntity.setMaterials(materials);
    }

    /**
     * Fills a single Material from the native ad's own fields. The first image URL goes in when
     * the image list is non-empty. The description becomes the title only when it is non-empty,
     * the title becomes the subtitle, and the icon's URL becomes the icon.
     */
    private void updateEntity(TTNativeAd ttNativeAd) {
        mAdEntity.setLoad(ttNativeAd);
        AdEntity.Material material = new AdEntity.Material();
        List<TTImage> list = ttNativeAd.getImageList();
        if (list != null && list.size() > 0) {
            TTImage ttImage = list.get(0);
            material.setImg(ttImage.getImageUrl());
        }
        if (!TextUtils.isEmpty(ttNativeAd.getDescription())) {
            material.setTitle(ttNativeAd.getDescription());
        }
        material.setSubTitle(ttNativeAd.getTitle());
        material.setIcon(ttNativeAd.getIcon().getImageUrl());
        List<AdEntity.Material> materials = new ArrayList<>();
        materials.add(material);
        mAdEntity.setMaterials(materials);
    }

    /**
     * The callback is read from LittleVideoConfig once, when the listener is registered, and is
     * null-checked on each event. Only load, error, start, pause and resume are passed on, and
     * onVideoError passes only errorCode, dropping extraCode.
     */
    private void registerVideoListener(TTNativeExpressAd ttNativeExpressAd) {
        AdVideoCallback callback = LittleVideoConfig.getInstance().getAdVideoCallback();
        ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                if (callback != null) {
                    callback.onVideoLoad(mAdEntity);
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if(callback != null) {
                    callback.onVideoError(errorCode, mAdEntity);
                }
            }

            @Override
            public void onClickRetry() {

            }

            @Override
            public void onVideoAdStartPlay() {
                if (callback != null) {
                    callback.onVideoAdStartPlay(mAdEntity);
                }
            }

            @Override
            public void onVideoAdComplete() {

            }

            @Override
            public void onVideoAdPaused() {
                if (callback != null) {
                    callback.onVideoAdPaused(mAdEntity);
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                if (callback != null) {
                    callback.onVideoAdContinuePlay(mAdEntity);
                }
            }

            /** 播放进度回调 */
            @Override
            public void onProgressUpdate(long current, long duration) {

            }
        });
    }

    /**
     * Returns false, with nothing attached or reported, when the given entity's load is not a
     * TTNativeExpressAd. The express ad comes from the adEntity parameter, but every report field
     * and the show flag come from mAdEntity.
     */
    @Override
    public boolean registerInteraction(boolean showVideo, final AdEntity adEntity, final ViewGroup container, final View triggerView) {
        //获取TTNativeExpressAd
        TTNativeExpressAd ttExpressAd = null;
        if (adEntity.getLoad() instanceof TTNativeExpressAd) {
            ttExpressAd = (TTNativeExpressAd) adEntity.getLoad();
        }
        if (ttExpressAd == null) {
            return false;
        }

        // triggerView is put into both lists, but neither list is passed to the ad in the code
        // below.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(triggerView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(triggerView);

        // The report body is built once and captured by the listener, so every click and show
        // report for this ad carries the same id, source, type, position and request id.
        AdReportBody adReportBody = new AdReportBody();

        adReportBody.setAd_id(mAdEntity.getAdSlotId());
        adReportBody.setAd_source(String.valueOf(AdConstants.ALLI_TOUTIAO));
        adReportBody.setAd_type(mAdEntity.getAdPos());
        adReportBody.setPos(mAdEntity.getPosition());
        adReportBody.setBuffer(1);
        adReportBody.setReq_id(mAdEntity.getReqId());

        //需要将ExpressAdView 从渲染渲染容器里面移除，然后渲染到自定义容器里面
        final View video = ttExpressAd.getExpressAdView();
        // The view is added only if it has no parent. Adding a view that already has a parent
        // would throw IllegalStateException. The container is cleared first, so it holds nothing
        // but the ad. When showVideo is false, or the view is already attached, neither the video
        // listener nor the dislike callback is set.
        if (showVideo && video != null && video.getParent() == null) {
            container.removeAllViews();
            container.addView(video);
            //渲染容器中的view 和消失按钮可以移除
            registerVideoListener(ttExpressAd);
            ttExpressAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // The parent is looked up when the choice is made, so the view is removed from
                    // whichever container holds it at that moment, not necessarily the one it was
                    // added to.
                    ViewParent viewParent = video.getParent();
                    if (viewParent != null && viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(video);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
        //广告交互监听
        ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            // A click report is sent on every click, with no once-only guard, unlike onAdShow.
            @Override
            public void onAdClicked(View view, int type) {
                FSLogcat.e("AdReport", "click 流穿山甲原生视频广告 落地页" + mAdEntity.getAdSlotId());
                YLReport.instance().report(YLReport.EVENT.AD_CLICK, adReportBody);
            }

            @Override
            public void onAdShow(View view, int type) {
                // isThirdReport works as a once-only flag on mAdEntity: the first show sends
                // AD_SHOW and sets it, so later shows of the same entity send nothing.
                if (!mAdEntity.isThirdReport()) {
                    FSLogcat.e("AdReport", " show 穿山甲原生" + mAdEntity.getAdSlotId());
                    YLReport.instance().report(YLReport.EVENT.AD_SHOW, adReportBody);
                    mAdEntity.setThirdReport(true);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }
        });

        // true means only that an express ad was found and the listeners were set. It does not
        // mean the view was attached, since that also depends on showVideo and the view's parent.
        return true;
    }
}
