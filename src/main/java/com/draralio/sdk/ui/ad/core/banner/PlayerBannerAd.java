/*
 * Loads banner ads by fetching banner entities from AdConfig and requesting each through its own
 * PlayerBannerItemAd. Every success adds the entity to mAdEntityList, sorts the list by index,
 * reports the show and notifies the listener. It then replaces the old BannerAdViewPagerView with
 * a new one over the whole list. With three successes the carousel is built three times, and the
 * last build holds all three. The activity is held weakly, and show does nothing; all display
 * happens through request.
 */
package com.draralio.sdk.ui.ad.core.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.core.AbsAd;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.entity.AdConfig;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class PlayerBannerAd extends AbsAd {
    public String TAG = PlayerBannerAd.class.getSimpleName();
    public WeakReference<Activity> mWeakActivity;
    public ViewGroup mAdRootView;
    public AdListener mAdListener;
    public List<PlayerBannerItemAd> bannerItemAds;
    public List<AdEntity> mAdEntityList;
    public BannerAdViewPagerView mAbsView;
    @Override
    public void request(Activity pActivity, ViewGroup pVGContainer, AdListener pAdListener) {
        mWeakActivity = new WeakReference<>(pActivity);
        mAdRootView = pVGContainer;
        mAdListener = pAdListener;
        request();
    }
    private void request() {
        // Does nothing once the activity has been collected or when no container was given.
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        if (mAdRootView == null) {
            FSLogcat.e(TAG, "banner's container is empty");
            return;
        }
        bannerItemAds = new ArrayList<>();
        mAdEntityList = new ArrayList<>();
        Activity activity = mWeakActivity.get();
        List<AdEntity> adEntities = AdConfig.getInstance().requestAd(AdConstants.AD_BANNER_AD);
        if (adEntities != null && !adEntities.isEmpty()) {
            for (AdEntity bannerData : adEntities) {
                // Entities without a request id get a random UUID before being requested.
                if (TextUtils.isEmpty(bannerData.getReqId())) {
                    bannerData.setReqId(UUID.randomUUID().toString());
                }
                PlayerBannerItemAd bannerItemAd = new PlayerBannerItemAd();
                bannerItemAd.request(activity, bannerData, mAdRootView, new AdListenerAdapter() {
                    @Override
                    public void onSuccess(AdEntity successAd) {
                        super.onSuccess(successAd);
                        mAdEntityList.add(successAd);
                        updateViews(successAd);
                    }
                });
                bannerItemAds.add(bannerItemAd);
            }
        }
    }
    private void updateViews(AdEntity pADEntity) {
        //需要进行顺序排列
        Collections.sort(mAdEntityList, new Comparator<AdEntity>() {
            @Override
            public int compare(AdEntity o1, AdEntity o2) {
                // Sorts ascending by index, so indexes 2, 0, 1 become 0, 1, 2.
                return o1.getIndex() - o2.getIndex();
            }
        });
        AdReport.getInstance().reportShow(pADEntity, mAdRootView);
        if (mAdListener != null) {
            mAdListener.onSuccess(pADEntity);
        }
        pADEntity.onExpose(mAdRootView);
        // The container is cleared and the old view's scroll timer stopped before the new carousel
        // is built over the sorted list.
        mAdRootView.removeAllViews();
        if (mAbsView != null) {
            mAbsView.destroy();
        }
        mAbsView = new BannerAdViewPagerView(this);
        mAbsView.create(mAdRootView, mAdEntityList, mAdListener);
    }
    @Override
    public void show(ViewGroup pVGContainer, AdListener pAdListener) {
    }
    @Override
    public void destroy() {
        // Destroys every item request and then stops the carousel's auto-scroll.
        if (bannerItemAds != null) {
            for (PlayerBannerItemAd bannerItemAd : bannerItemAds) {
                bannerItemAd.destroy();
            }
        }
        if (mAbsView != null) {
            mAbsView.destroy();
        }
    }
}
