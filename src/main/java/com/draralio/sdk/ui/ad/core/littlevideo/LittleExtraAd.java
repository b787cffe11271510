/*
 * Places text ads onto the MediaInfo entries of a little-video list, then fetches each one on
 * demand. request stores the listener, activity and list that requestAd later reads, so it must
 * run first. requestAd starts one LittleTextAdItem per entity and keeps it in mItems until destroy
 * ends them all and empties the list.
 */
package com.draralio.sdk.ui.ad.core.littlevideo;

import android.app.Activity;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.entity.AdConfig;
import com.draralio.sdk.ui.ad.entity.AdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The text ads over little videos (vertical_box): each rides on a video of the list
 * (MediaInfo.extraEntity), the first idx videos from the top, each next one idx videos after the
 * one before; it is fetched when its video shows.
 */
public class LittleExtraAd {

    public AdListener mAdListener;
    public Activity mActivity;
    public List mList;
    public List<LittleTextAdItem> mItems = new ArrayList<>();

    public void request(AdListener listener, Activity activity, String type, List list, boolean isInsert) {
        mAdListener = listener;
        mActivity = activity;
        mList = list;
        // The fields are already stored, so a later requestAd still runs against this list even
        // when it is empty.
        if (list == null || list.isEmpty()) return;
        List<MediaInfo> videos = new ArrayList<>();
        int last = -1;
        for (Object o : list) {
            if (o instanceof MediaInfo) {
                videos.add((MediaInfo) o);
                // Only when not inserting, last becomes the index within videos of the last video
                // already carrying an AdEntity, so new ads continue after it rather than from the
                // top.
                if (!isInsert && ((MediaInfo) o).getExtraEntity() instanceof AdEntity) last = videos.size() - 1;
            }
        }
        List<AdEntity> ads = AdConfig.getInstance().requestLittleTextAd(type, isInsert, 0);
        if (ads == null) return;
        for (AdEntity ad : ads) {
            // With idx 3 each and no earlier ad: the first goes to video 3, the next to 3 + 3 + 1
            // = 7. With a last ad at 5, the first goes to 5 + 3 + 1 = 9.
            int at = last < 0 ? ad.getIdx() : last + ad.getIdx() + 1;
            // Ads are placed in order, so the first one that falls past the last video ends
            // placement for all that follow.
            if (at >= videos.size()) break;
            videos.get(at).setExtraEntity(ad);
            last = at;
        }
    }

    public void requestAd(AdEntity entity) {
        // A fetched or in-flight entity is skipped, so repeated shows of the same video start one
        // fetch at most.
        if (mList == null || entity.isSuccess() || entity.isRequesting()) return;
        entity.setRequesting(true);
        for (int i = 0; i < mList.size(); i++) {
            Object o = mList.get(i);
            // The position is the index in the full mList, counting non-video entries, and the
            // match is by identity.
            if (o instanceof MediaInfo && ((MediaInfo) o).getExtraEntity() == entity) entity.setPosition(i);
        }
        LittleTextAdItem item = new LittleTextAdItem();
        item.request(mActivity, null, entity, mAdListener);
        mItems.add(item);
    }

    public void destroy() {
        for (LittleTextAdItem item : mItems) {
            item.destroy();
        }
        mItems.clear();
    }
}
