package com.draralio.sdk.ui.video.normal;

import android.app.Activity;
import android.content.Context;

import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.request.YLFeedRequest;
import com.draralio.sdk.net.request.YLUserRequest;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.core.banner.PlayerBannerAd;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.core.relate.RelateAd;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.video.BaseVideoFragment;
import com.draralio.sdk.uibase.ui.widget.LoadingView;
import com.draralio.sdk.user.YLUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail page's data: the video (title, author, likes) and its related videos with their ads
 * (RelateAd), the banner under the player, and the like.
 */
public class VideoPresenter {

    /**
     * The server's answer: the video and the related videos.
     */
    public static class Detail {
        public MediaInfo data;
        /**
         * May be null, and it then counts as no related videos.
         */
        public List<MediaInfo> relate;
    }

    public final Context mContext;
    public final BaseVideoFragment mView;
    /**
     * Related videos and ad placeholders together. The fragment's adapter shows this list, so each
     * change is followed by notifyDataSetChanged.
     */
    public final List mList = new ArrayList();
    public final RelateAd mRelateAd = new RelateAd();
    public MediaInfo mMediaInfo;

    public final AdListenerAdapter mAdListener = new AdListenerAdapter() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(AdEntity ad) {
            // the answer is a new entity: it takes its placeholder's slot, as in LittleVideoPresenter
            int pos = ad.getPosition();
            if (pos < mList.size() && mList.get(pos) instanceof AdEntity) mList.set(pos, ad);
            mView.notifyDataSetChanged();
        }

        @Override
        public void onNoAD(String err, AdEntity entity) {
            if (mList.remove(entity)) mView.notifyDataSetChanged();
        }
    };

    public VideoPresenter(Context context, BaseVideoFragment view) {
        mContext = context;
        mView = view;
    }

    public void onCreate() {
        // The banner ad needs an Activity. With any other context no banner is requested.
        if (mContext instanceof Activity) {
            new PlayerBannerAd().request((Activity) mContext, mView.getBannerView(), null);
        }
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }

    public List getList() {
        return mList;
    }

    /**
     * The related videos come in one page.
     */
    public boolean hasMoreData() {
        return false;
    }

    /**
     * The video's details and related videos; the player starts on them (updateCpViews).
     */
    @SuppressWarnings("unchecked")
    public void requestData(boolean clearData, boolean refresh) {
        // Nothing is asked before setMediaInfo.
        if (mMediaInfo == null) return;
        final String videoId = mMediaInfo.getVideo_id();
        mView.showError(LoadingView.Type.LOADING);
        YLFeedRequest.instance().videoDetail(videoId, YLUser.getInstance().getUserHash(), new NSubscriber<Detail>() {
            @Override
            public void onError(Throwable e) {
                mView.showError(LoadingView.Type.NONET);
            }

            @Override
            public void onNext(Detail detail) {
                // an answer for a video the page has left is dropped
                if (detail == null || detail.data == null || !videoId.equals(mMediaInfo.getVideo_id())) return;
                mMediaInfo = detail.data;
                // Logged out, the like lives only on the device, so the cached state overrides the
                // server's.
                if (!YLUser.getInstance().isLogin()) {
                    mMediaInfo.setIsLike(MemoryCache.getInstance().getMediaInfo(videoId).getIsLike());
                }
                // The related list is replaced, not appended to.
                mList.clear();
                if (detail.relate != null) mList.addAll(detail.relate);
                if (mContext instanceof Activity) {
                    // Ads are asked only after the videos are in the list, since they are placed
                    // among them (true: placed anew).
                    mRelateAd.request(mAdListener, (Activity) mContext, AdConstants.AD_RELATE_AD, mList, true);
                }
                mView.updateCpViews(mMediaInfo);
                mView.notifyDataSetChanged();
            }
        });
    }

    /**
     * The related videos the player offers when a video ends.
     */
    public List<PlayData> getRelatePlayData() {
        List<PlayData> list = new ArrayList<>();
        // Ad entries are skipped. Only videos become PlayData, in list order.
        for (Object o : mList) {
            if (o instanceof MediaInfo) {
                PlayData data = new PlayData(((MediaInfo) o).getVideo_id());
                data.setTitle(((MediaInfo) o).getTitle());
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Likes the video or takes the like back: on the server when logged in, else on the device
     * (MemoryCache), as the little-video page does.
     */
    public void praise() {
        final MediaInfo info = mMediaInfo;
        if (info == null) return;
        if (!YLUser.getInstance().isLogin()) {
            // Logged out, the like flips at once and is kept in MemoryCache. For example, 10 likes
            // while not liked becomes liked with 11.
            info.setIsLike(info.isLike() ? 0 : 1);
            info.setLike_num(info.getLike_num() + (info.isLike() ? 1 : -1));
            MemoryCache.getInstance().put(info.getVideo_id(), info);
            mView.setPraised(info);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", info.getVideo_id());
        // The state before the tap, so 1 takes the like back. The page changes only when the
        // server answers.
        params.put("is_del", String.valueOf(info.getIsLike()));
        params.put("user_hash", YLUser.getInstance().getUserHash());
        YLUserRequest.instance().likeUgcVideo(params, new NSubscriber<MediaInfo>() {
            // A failure leaves the shown state as it was.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MediaInfo state) {
                info.setIsLike(state.getIsLike());
                info.setLike_num(state.getLike_num());
                // Cached too, so other screens see the server's state.
                MemoryCache.getInstance().put(info.getVideo_id(), info);
                mView.setPraised(info);
            }
        });
    }

    public void requestAd(AdEntity ad) {
        mRelateAd.requestAd(ad);
    }
}
