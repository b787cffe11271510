/*
 * Loads one channel's videos page by page through YLFeedRequest and hands the results to
 * PagedListDataModel through setRequestResult and sendPageData. The isRequesting flag makes query
 * refuse to start while an earlier request is still pending. likeVideo sends a like or unlike for
 * a logged-in user and ignores the response.
 */
package com.draralio.sdk.ui.feed;

import com.draralio.sdk.entity.BaseEntity;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.MediaList;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.listinfo.ExtraInfo;
import com.draralio.sdk.net.listinfo.ListPageInfo;
import com.draralio.sdk.net.listinfo.PagedListDataModel;
import com.draralio.sdk.net.request.YLFeedRequest;
import com.draralio.sdk.net.request.YLUserRequest;
import com.draralio.sdk.user.YLUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息流的Model ， 第一次数据获取和上啦获取更多
 *
 */

public class FeedModel extends PagedListDataModel<MediaInfo> {
    /**
     * Set when query starts a request and cleared in both onError and onNext.
     */
    public boolean isRequesting;
    public String mCategoryId;


    public FeedModel(String id) {
        mListPageInfo = new ListPageInfo<MediaInfo>(10);

        mCategoryId = id;
    }
    public void likeVideo(MediaInfo data){
        // Does nothing for a logged-out user; is_del carries the media's current getIsLike value.
        if (!YLUser.getInstance().isLogin()) return;
        Map params = new HashMap<>();
        params.put("id", data.getVideo_id());
        params.put("is_del", data.getIsLike());
        params.put("user_hash", YLUser.getInstance().getUserHash());
        YLUserRequest.instance().likeUgcVideo(params, new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseEntity baseEntity) {

            }
        });
    }

    /**
     * Returns false without requesting while a request is pending, true once one has started. The
     * type becomes 2 when clearData is set (winning over refresh), 1 for refresh only, else 0; for
     * example, query(false, true) sends 1.
     */
    public boolean query(boolean clearData, boolean refresh) {
        if (isRequesting) return false;

        int type = 0;//回调类型设置，refresh、自动加载更多，点击加载更多中请求数据的类型
        if (clearData) type = 2;
        else if (refresh) type = 1;
        isRequesting = true;

        final int requestType = type;
        YLFeedRequest.instance().feedList(mCategoryId, type, new NSubscriber<MediaList>() {
            @Override
            public void onError(Throwable e) {//批次请求失败，清空请求标志，回调错误提示。
                isRequesting = false;
                sendFail();
            }

            @Override
            public void onNext(MediaList mediaList) {//批次请求成功，清空请求标志，回调正确提示。
                isRequesting = false;
                super.onNext(mediaList);
                // A null response, null data or an empty page all take the failure path.
                if (mediaList != null && mediaList.getData() != null && mediaList.getData().size() > 0) {
                    sendSuccess(mediaList, requestType);
                } else {
                    sendFail();
                }
            }
        });
        return true;
    }

    /**
     * 加载失败
     */
    private void sendFail() {
        // A failure is passed on as a null result, then page data is sent without extra info.
        setRequestResult(null, true);
        sendPageData();
    }

    /**
     * @param mediaList   解析数据
     * @param requestType 请求条件
     */
    private void sendSuccess(MediaList mediaList, int requestType) {
        for (MediaInfo media : mediaList.getData()) {
            // Every received item gets prid "2" before it is handed on.
            media.setPrid("2");
        }

        // Fewer than 3 items passes false as the second argument and 3 or more passes true; for
        // example, 2 items gives false.
        if (mediaList.getData().size() < 3) {
            // 少于 3 条数据的情况
            setRequestResult(mediaList.getData(), false);
        } else {
            // 不少于 3 条数据的情况
            setRequestResult(mediaList.getData(), true);
        }

        ExtraInfo extraInfo = new ExtraInfo();
        // The request type rides along as extra data, so whoever receives the page can tell a
        // clear, a refresh or a load-more apart.
        extraInfo.setExtraData(requestType);// RequestType
        sendPageData(extraInfo);
    }

    @Override
    public void doQueryData() {

    }

    @Override
    public void queryFirstPage() {
        super.queryFirstPage();
    }

    @Override
    public void queryNextPage() {
        super.queryNextPage();
    }
}
