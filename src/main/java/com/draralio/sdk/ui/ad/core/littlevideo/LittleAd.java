package com.draralio.sdk.ui.ad.core.littlevideo;

import android.app.Activity;

import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.core.relate.RelateAd;
import com.draralio.sdk.ui.ad.entity.AdConfig;
import com.draralio.sdk.ui.ad.entity.AdEntity;

import java.util.List;

/**
 * The ad pages of the little-video pager, placed in its list as RelateAd places the related
 * list's, from the pager's slots (feed_vertical).
 */
public class LittleAd extends RelateAd {

    /**
     * The pager's whole list, videos and ad pages together; requestAd finds a page in it with
     * indexOf, so by equals.
     */
    public List mList;

    /**
     * mList is set before the base request runs, so a null list leaves page positions as they
     * were.
     */
    public void request(AdListener listener, Activity activity, String type, List list, boolean isInsert, int currentPosition) {
        mList = list;
        request(listener, activity, type, list, isInsert);
    }

    @Override
    protected List<AdEntity> configAds(String key, boolean first, int size) {
        return AdConfig.getInstance().requestLittleAd(key, first, size);
    }

    /**
     * The page's place is taken again first: pages before it may have gone for want of an ad.
     */
    @Override
    public void requestAd(AdEntity entity) {
        // -1 when there is no list or the page is not in it; the old position then stands.
        int position = mList == null ? -1 : mList.indexOf(entity);
        if (position >= 0) {
            entity.setPosition(position);
        }
        super.requestAd(entity);
    }
}
