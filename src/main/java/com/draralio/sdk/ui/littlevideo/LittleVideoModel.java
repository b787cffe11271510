/*
 * Pages the little videos for the pager, either from the fixed channel (query) or from one
 * author's list (getCpData). Both routes feed PagedListDataModel through PageSubscriber, which
 * clears isRequesting and hands over the page together with its request type. isRequesting allows
 * one page request at a time, so a call made while one is in flight is dropped. The like,
 * like-state and comment-count calls write the server's numbers into the MediaInfo they are given
 * and report back through LikeCallBack with its list position.
 */
package com.draralio.sdk.ui.littlevideo;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.MediaList;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.listinfo.ExtraInfo;
import com.draralio.sdk.net.listinfo.ListPageInfo;
import com.draralio.sdk.net.listinfo.PagedListDataModel;
import com.draralio.sdk.net.request.YLFeedRequest;
import com.draralio.sdk.net.request.YLUserRequest;
import com.draralio.sdk.user.YLUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The little videos: pages of the vertical-video channel, or of one author's videos (page counter
 * pg), and each video's like and comment numbers.
 */
public class LittleVideoModel extends PagedListDataModel<MediaInfo> {

    /**
     * The channel id that query sends for every page.
     */
    public static final String CHANNEL = "little";

    /**
     * Receives the list position with the updated item so the caller can redraw that row;
     * likeVideo also calls it on failure.
     */
    public interface LikeCallBack {
        void likeCallBack(int position, MediaInfo info);
    }

    /**
     * The author page last loaded (getCpData loads pg + 1).
     */
    public int pg;
    /**
     * Set before a request starts and cleared in both PageSubscriber callbacks; without the clear,
     * no later page could be requested.
     */
    public boolean isRequesting;

    public LittleVideoModel() {
        mListPageInfo = new ListPageInfo<MediaInfo>(10);
    }

    /**
     * Request type as in FeedModel: 2 clear, 1 refresh, 0 more.
     */
    public boolean query(boolean clearData, boolean refresh) {
        if (isRequesting) return false;
        isRequesting = true;
        // The request and the subscriber get the same type, so the handler sees what was asked;
        // query(false, true) sends 1.
        YLFeedRequest.instance().feedList(CHANNEL, type(clearData, refresh), new PageSubscriber(type(clearData, refresh)));
        return true;
    }

    public void getCpData(String cpId, boolean clearData, boolean refresh) {
        if (isRequesting) return;
        isRequesting = true;
        // Asks for page pg + 1 but advances pg only when a non-empty page arrives, so an empty or
        // failed answer makes the next call ask for the same page again. pg is not touched by
        // clearData or refresh.
        YLFeedRequest.instance().cpList(cpId, pg + 1, new PageSubscriber(type(clearData, refresh)) {
            @Override
            public void onNext(MediaList list) {
                if (list != null && list.getData() != null && !list.getData().isEmpty()) {
                    pg++;
                }
                super.onNext(list);
            }
        });
    }

    private static int type(boolean clearData, boolean refresh) {
        // clearData wins over refresh: (true, false) and (true, true) both give 2, (false, true)
        // gives 1, (false, false) gives 0.
        return clearData ? 2 : refresh ? 1 : 0;
    }

    public class PageSubscriber extends NSubscriber<MediaList> {
        public final int type;

        public PageSubscriber(int type) {
            this.type = type;
        }

        @Override
        public void onError(Throwable e) {
            isRequesting = false;
            setRequestResult(null, true);
            // Sent without an ExtraInfo, unlike onNext, which lets a handler tell a failed load
            // from a page.
            sendPageData();
        }

        /**
         * Fewer than 3 videos is the last page, as in FeedModel.
         */
        @Override
        public void onNext(MediaList list) {
            isRequesting = false;
            // A null answer or null data is taken as an empty page, and 0 < 3 then reports no more
            // data.
            List<MediaInfo> page = list == null || list.getData() == null ? new ArrayList<MediaInfo>() : list.getData();
            setRequestResult(page, page.size() >= 3);
            ExtraInfo extraInfo = new ExtraInfo();
            // The request type travels with the page, so the receiver knows whether to clear its
            // list first (1 or 2).
            extraInfo.setExtraData(type);
            sendPageData(extraInfo);
        }
    }

    /**
     * Sends the like (or its withdrawal when likeOld is 1); the item takes the server's numbers. On
     * failure the item is handed back unchanged.
     */
    public void likeVideo(final MediaInfo item, int likeOld, final int position, final LikeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("id", item.getVideo_id());
        params.put("is_del", String.valueOf(likeOld));
        params.put("user_hash", YLUser.getInstance().getUserHash());
        YLUserRequest.instance().likeUgcVideo(params, new NSubscriber<MediaInfo>() {
            @Override
            public void onError(Throwable e) {
                if (callBack != null) callBack.likeCallBack(position, item);
            }

            @Override
            public void onNext(MediaInfo state) {
                item.setIsLike(state.getIsLike());
                item.setLike_num(state.getLike_num());
                if (callBack != null) callBack.likeCallBack(position, item);
            }
        });
    }

    /**
     * Refreshes the like state and count from the server; on failure nothing changes and the
     * callback is not called.
     */
    public void checkLike(final int position, final MediaInfo info, final LikeCallBack callBack) {
        YLFeedRequest.instance().videoState(info.getVideo_id(), YLUser.getInstance().getUserHash(), new NSubscriber<MediaInfo>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MediaInfo state) {
                info.setIsLike(state.getIsLike());
                info.setLike_num(state.getLike_num());
                if (callBack != null) callBack.likeCallBack(position, info);
            }
        });
    }

    /**
     * Only comment_num is copied; the callback type is the one the like calls use.
     */
    public void getComment(final int position, final MediaInfo info, final LikeCallBack callBack) {
        YLFeedRequest.instance().commentNum(info.getVideo_id(), new NSubscriber<MediaInfo>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MediaInfo state) {
                info.setComment_num(state.getComment_num());
                if (callBack != null) callBack.likeCallBack(position, info);
            }
        });
    }

    @Override
    public void doQueryData() {
        // Always loads the channel's next page as type 0, never the author's list.
        query(false, false);
    }
}
