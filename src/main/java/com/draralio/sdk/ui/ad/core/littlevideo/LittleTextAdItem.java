/*
 * Requests a little-video native ad through MTAdRequestImpl. When a response arrives, it copies
 * the stored entity's placement fields into the returned entity and builds an AdOriginalView for
 * it. The four-argument request stores the caller's entity. The three-argument one keeps the
 * activity weakly and stores the listener, then the private request() clears the cancel flag and
 * starts the call. destroy() raises the cancel flag so a later success is dropped, then destroys
 * the current view. getThirdAd picks a Toutiao view by the alliance value of the entity's source
 * and wraps the caller's listener in the same way.
 */
package com.draralio.sdk.ui.ad.core.littlevideo;

import android.app.Activity;
import android.view.ViewGroup;

import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.core.AbsAd;
import com.draralio.sdk.ui.ad.core.AbsAdView;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.core.sdk.AdOriginalView;
import com.draralio.sdk.ui.ad.core.sdk.AdToutiaoNativeView;
import com.draralio.sdk.ui.ad.core.sdk.AdToutiaoView;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.entity.AdSource;
import com.draralio.sdk.ui.ad.request.AdRequestListener;
import com.draralio.sdk.ui.ad.request.mt.MTAdRequestImpl;
import com.draralio.sdk.ui.configs.LittleVideoConfig;

import java.lang.ref.WeakReference;

/**
 * 小视频 原生广告
 */

public class LittleTextAdItem extends AbsAd {

    /**
     * Held weakly so a pending request does not keep the activity alive; get() can return null by
     * the time a response arrives.
     */
    public WeakReference<Activity> mWeakActivity;
    public AbsAdView mAdView;
    /**
     * Set by destroy() and cleared at the start of each request(); success paths return early when
     * it is set, failure paths do not look at it.
     */
    public boolean isCanceled;
    public AdListener mAdListener;
    /**
     * The caller's entity; the three-argument request() relies on it having been set earlier,
     * because the private request() passes it to the MT call.
     */
    public AdEntity mAdEntity;

    /**
     * Does nothing for a null entity; otherwise it replaces mAdView and creates the view with the
     * caller's listener directly, so its callbacks are not filtered by isCanceled.
     */
    private void getAdView(Activity context, AdEntity adEntity) {
        if(adEntity == null) return;
        mAdView = new AdOriginalView(this);
        mAdView.create(context,null, adEntity, mAdListener);
    }

    private void getThirdAd(Activity context, AdEntity adEntity) {
        // Dereferences adEntity at once, so a null entity throws here; a missing source reports
        // no-ad in both listener forms and stops.
        AdSource adSource = adEntity.getAdSource();
        if(adSource == null){
            if(mAdListener != null){
                mAdListener.onNoAD("request mt little ad: " + adEntity.getAdSlotId() + " fail");
                mAdListener.onNoAD(adEntity.getAdSlotId(),adEntity);
            }
            return;
        }
        // Wraps the caller's listener: no-ad is forwarded with the stored entity's slot id, and a
        // success is dropped after destroy() or else merged with the stored entity's fields before
        // being passed on.
        AdListenerAdapter adListener = new AdListenerAdapter(){
            @Override
            public void onNoAD(String msg) {
                if(mAdListener != null){
                    mAdListener.onNoAD(""+msg);
                    mAdListener.onNoAD(mAdEntity.getAdSlotId(),mAdEntity);
                }
            }
            @Override
            public void onSuccess(AdEntity adEntity) {
                super.onSuccess(adEntity);
                if(isCanceled) return;

                updateAdEntity(adEntity,mAdEntity);
                if(mAdListener != null){
                    mAdListener.onSuccess(adEntity);
                }
            }
        };
        // The two alliance checks are independent; any other value leaves mAdView unchanged and
        // calls no listener.
        if(adSource.getAlli() == AdConstants.ALLI_TOUTIAO){
            AdToutiaoView adTou = new AdToutiaoView(this);
            adTou.setPortrait(true);
            mAdView = adTou;
            mAdView.create(context,null, adEntity, adListener);
        }
        if(adSource.getAlli() == AdConstants.ALLI_TOUTIAO_STENCIL){
            AdToutiaoNativeView adTou = new AdToutiaoNativeView(this);
            int[] sizes = LittleVideoConfig.getInstance().getAdSize();
            // The configured size is used only when both width and height are positive, otherwise
            // 360 by 600; a config of 0 by 640, for example, falls back to 360 by 600.
            if(sizes[0] > 0 && sizes[1] > 0){
                adTou.setPortrait(0,sizes[0],sizes[1]);
            }else{
                adTou.setPortrait(0,360,600);
            }
            mAdView = adTou;
            mAdView.create(context,null, adEntity, adListener);
        }
    }

    /**
     * Copies request id, ad position, idx, index, position and source from the second entity into
     * the first, attaches whatever mAdView holds at the moment of the call and marks the first
     * entity as a success.
     */
    private void updateAdEntity(AdEntity toUpdate, AdEntity adEntity){
        toUpdate.setReqId(adEntity.getReqId());
        toUpdate.setAdPos(adEntity.getAdPos());
        toUpdate.setIdx(adEntity.getIdx());
        toUpdate.setIndex(adEntity.getIndex());
        toUpdate.setPosition(adEntity.getPosition());
        toUpdate.setAdSource(adEntity.getAdSource());
        toUpdate.setAdView(mAdView);
        toUpdate.setSuccess(true);
    }

    @Override
    public void show(ViewGroup container, AdListener adListener) {

    }

    @Override
    public void destroy() {
        isCanceled = true;
        if(mAdView != null){
            mAdView.destroy();
        }
    }

    public void request(Activity context, ViewGroup container,AdEntity adEntity, AdListener adListener) {
        this.mAdEntity = adEntity;
        request(context,container,adListener);
    }

    @Override
    public void request(Activity context, ViewGroup container, AdListener adListener) {
        mWeakActivity = new WeakReference<>(context);
        mAdListener = adListener;
        request();
    }

    private void request() {
        // Cleared so an item requested again after destroy() can deliver its result.
        isCanceled = false;
        //发起请求
        MTAdRequestImpl mtAdRequest = new MTAdRequestImpl();
        mtAdRequest.requestAd(mAdEntity, new AdRequestListener() {
            @Override
            public void onSuccess(AdEntity adEntity) {
                if(isCanceled) return;
                //广告匹配
                updateAdEntity(adEntity,mAdEntity);
                // May be null if the activity was collected; getAdView then passes the null on to
                // the view's create call.
                Activity activity = mWeakActivity.get();
                getAdView(activity,adEntity);
            }

            @Override
            public void onFail(String tag, String msg) {
                // Failures are forwarded even after cancel, since onFail has no isCanceled check;
                // the host takes the placeholder away on the second form.
                if(mAdListener != null){
                    mAdListener.onNoAD(msg);
                    mAdListener.onNoAD(tag, mAdEntity);
                }
            }
        });
    }

}
