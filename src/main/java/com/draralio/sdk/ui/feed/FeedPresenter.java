package com.draralio.sdk.ui.feed;

import android.app.Activity;

import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.entity.Channel;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.core.relate.RelateAd;
import com.draralio.sdk.ui.ad.entity.AdConfig;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's list (FeedModel's pages) shared with the fragment's adapter, with the channel's ads
 * placed in it as the related list's are (RelateAd), and the card likes.
 */
public class FeedPresenter implements FeedContract.Presenter {

    public final Activity mActivity;
    public final FeedContract.View mView;
    public final Channel mChannel;
    public final FeedModel mModel;
    /**
     * Holds MediaInfo and AdEntity items side by side. The view's adapter shows this very list, so
     * every change must be followed by a notify call.
     */
    public final List mList = new ArrayList();

    public final RelateAd mFeedAd = new RelateAd() {
        @Override
        protected List<AdEntity> configAds(String key, boolean first, int size) {
            return AdConfig.getInstance().requestFeedAd(key, first, size);
        }
    };

    public final AdListenerAdapter mAdListener = new AdListenerAdapter() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(AdEntity ad) {
            // the answer is a new entity: it takes its placeholder's slot, as in LittleVideoPresenter
            int pos = ad.getPosition();
            // The size and type checks keep a late answer from overwriting a video when the list
            // was rebuilt in the meantime and the slot no longer holds a placeholder.
            if (pos < mList.size() && mList.get(pos) instanceof AdEntity) mList.set(pos, ad);
            mView.notifyDataChanged();
        }

        @Override
        public void onNoAD(String err, AdEntity entity) {
            // Redraws only when the placeholder was still in the list. After a reload it may
            // already be gone.
            if (mList.remove(entity)) mView.notifyDataChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public FeedPresenter(Activity activity, FeedContract.View view, Channel channel) {
        mActivity = activity;
        mView = view;
        mChannel = channel;
        mModel = new FeedModel(channel.getId());
        // a null ExtraInfo is a failed load; else its request type: 0 more, 1 refresh, 2 clear
        mModel.setPageListDataHandler((response, extraInfo) -> {
            if (extraInfo == null) {
                mView.showError(LoadingView.Type.NONET);
                return;
            }
            int type = (int) extraInfo.getExtraData();
            // Refresh (1) and clear (2) both replace the list. Only a next page (0) appends.
            if (type != 0) mList.clear();
            for (MediaInfo media : response.getDataPageList()) {
                // Skips items already in the list so none is shown twice. The test uses
                // MediaInfo's equals.
                if (!mList.contains(media)) mList.add(media);
            }
            // Ads are placed after the videos, and placed anew on a reload, so their positions
            // index into the list just built.
            requestFeedAd(type != 0);
            mView.notifyDataChanged();
            if (type != 0) mView.scrollToTop();
        });
        view.setPresenter(this);
    }

    @Override
    public List getList() {
        return mList;
    }

    @Override
    public void onCreate() {
        mView.showError(LoadingView.Type.LOADING);
        loadData(true, true);
    }

    @Override
    public void loadData(boolean clearData, boolean refresh) {
        mModel.query(clearData, refresh);
    }

    @Override
    public boolean hasMoreData() {
        return mModel.getListPageInfo().hasMore();
    }

    /**
     * The server gets the state before the tap (is_del 1 takes the like back); the card shows the
     * new one at once, and other screens see it through MemoryCache.
     */
    public void likeVideo(MediaInfo media) {
        // Must run before the flip below, since the request sends the state from before the tap.
        mModel.likeVideo(media);
        media.setIsLike(media.isLike() ? 0 : 1);
        // For example, 10 likes while not liked becomes liked with 11, and back to 10 on a second
        // tap.
        media.setLike_num(media.getLike_num() + (media.isLike() ? 1 : -1));
        MemoryCache.getInstance().put(media.getVideo_id(), media);
        // The card may have left the list after a reload, and then nothing is redrawn.
        int position = mList.indexOf(media);
        if (position >= 0) mView.notifyItemChange(position);
    }

    @Override
    public void requestFeedAd(AdEntity ad) {
        mFeedAd.requestAd(ad);
    }

    /**
     * isInsert: the list was loaded again, its ads are placed anew.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void requestFeedAd(boolean isInsert) {
        mFeedAd.request(mAdListener, mActivity, mChannel.getId(), mList, isInsert);
    }
}
