/*
 * Runs a paged feed of MediaInfo items for a list view. loadData asks LittleVideoModel for data:
 * per-cpId data when pageFrom is "CpDetailActivity", the regular query otherwise. The page handler
 * set up in initListener merges each page into mList, requests ads and tells the view to redraw.
 * Ad results come back through mAdListener, which either attaches an ad to a MediaInfo or puts the
 * AdEntity itself into mList at its position, so mList mixes MediaInfo and AdEntity objects. The
 * ad requesters get that same list through getList. Likes go to the model for logged-in users and
 * are toggled locally for guests.
 */
package com.draralio.sdk.ui.littlevideo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.net.listinfo.ExtraInfo;
import com.draralio.sdk.net.listinfo.ListPageInfo;
import com.draralio.sdk.net.listinfo.PagedListDataModel;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.core.littlevideo.LittleAd;
import com.draralio.sdk.ui.ad.core.littlevideo.LittleExtraAd;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.uibase.ui.widget.LoadingView;
import com.draralio.sdk.user.YLUser;

import java.util.ArrayList;
import java.util.List;

public class LittleVideoPresenter implements LittleVideoContract.Presenter {

    public static final String TAG = "LittleVideoPresenter";
    public LittleVideoModel mLittleModel;
    public LittleExtraAd mLittleExtra;
    public LittleVideoContract.View mView;
    /**
     * Raw list of MediaInfo and AdEntity entries backing the view; ad positions reported to
     * mAdListener are indexes into it.
     */
    public List mList;
    public AdListener mAdListener;
    public Activity mActivity;
    public LittleAd mLittleAd ;
    /**
     * Items kept by setList; put back at the front of mList on a CpDetailActivity refresh and on a
     * type-2 page.
     */
    public ArrayList mOldList;
    /**
     * Must stay non-null, since loadData and requestFeedAd call equals on it; when empty,
     * refreshed pages start playback at the view's current position.
     */
    public String pageFrom = "";
    public String cpId = "";
    public LittleVideoPresenter(Activity activity, LittleVideoContract.View view) {
        mActivity = activity;
        mView = view;
        mList = new ArrayList();
        mLittleModel = new LittleVideoModel();
        mLittleAd = new LittleAd();
        // Runs last so the model gets its page handler and mAdListener exists before any load or
        // ad request.
        initListener();
    }

    private void initListener() {
        // feed流数据
        mLittleModel.setPageListDataHandler(new PagedListDataModel.PagedListDataHandler<MediaInfo>() {
            @Override
            public void onPageDataLoaded(ListPageInfo<MediaInfo> response, ExtraInfo extraInfo) {
                // A page without extra data shows the NONET state. Otherwise the loading view is
                // dismissed, and the int in the extra data picks how the page is merged: 1
                // replaces the list, 0 appends, 2 rebuilds from mOldList plus the page, and any
                // other value leaves the list as it is.
                if (extraInfo != null && extraInfo.getExtraData() != null) {
                    mView.showError(LoadingView.Type.DISMISS);
                    if (extraInfo == null || extraInfo.getExtraData() == null) {
                        return;
                    }
                    int type = (int) extraInfo.getExtraData();
                    switch (type) {
                        case 1: //刷新
                            // Refresh replaces everything, ads included (their express ads
                            // destroyed first, as in case 2), then asks for ads again with
                            // isInsert true so they are placed into the new list.
                            for (Object item : mList) {
                                if (item instanceof AdEntity && ((AdEntity) item).getLoad() instanceof TTNativeExpressAd) {
                                    ((TTNativeExpressAd) ((AdEntity) item).getLoad()).destroy();
                                }
                            }
                            mList.clear();
                            mList.addAll(response.getDataPageList());
                            requestFeedAd(true);
                            mView.notifyDataChanged();
                            if (TextUtils.isEmpty(pageFrom)) {
                                playVideo(mView.getCurrentPosition());
                            }
                            break;
                        case 0: //加载更多
                            int start = mList.size();
                            List<MediaInfo> list = response.getDataPageList();
                            List<MediaInfo> tempList = new ArrayList<>();
                            for (Object info : list) {
                                // Nulls, non-MediaInfo entries and items already in mList (by
                                // equals) are dropped, so a page that overlaps the last one adds
                                // no duplicates.
                                if (info == null || !(info instanceof MediaInfo) || mList.contains(info)) {
                                    Log.e(TAG, "extra..");
                                } else {
                                    tempList.add((MediaInfo) info);
                                }
                            }
                            mList.addAll(tempList);
                            // Ads are requested after the page is added, so the requesters see the
                            // grown list.
                            requestFeedAd(false);
                            mView.notifyDataChanged();
                            break;
                        case 2: {
                            for (Object item : mList) {
                                if (item != null && item instanceof AdEntity) {
                                    Object ad = ((AdEntity) item).getLoad();
                                    if (ad != null && ad instanceof TTNativeExpressAd) {
                                        ((TTNativeExpressAd) ad).destroy();
                                    }
                                }
                            }
                            // The new list is the mOldList entries followed by the page, so the
                            // kept items hold their positions at the front.
                            mList.clear();
                            if (mOldList != null) {
                                mList.addAll(mOldList);
                            }
                            mList.addAll(response.getDataPageList());
                            requestFeedAd(true);
                            mView.notifyDataChanged();
                            if (TextUtils.isEmpty(pageFrom)) {
                                playVideo(mView.getCurrentPosition());
                            }
                            break;
                        }
                    }
                } else {
                    mView.showError(LoadingView.Type.NONET);
                }
            }
        });
        // Receives the results of the ad requests made in requestFeedAd; the position inside each
        // AdEntity is an index into mList.
        mAdListener = new AdListenerAdapter(){
            @Override
            public void onAdClicked(AdEntity entity, View view) {
                super.onAdClicked(entity, view);
            }
            @Override
            public void onNoAD(String err, AdEntity entity) {
                super.onNoAD(err, entity);
                mView.onNoAD(entity);
            }
            @Override
            public void onSuccess(AdEntity ad) {
                super.onSuccess(ad);
                // Positions past the end are ignored; a position equal to the size still passes,
                // so the ad can be appended.
                if (ad.getPosition() > mList.size()) {
                    return;
                }
                int pos = ad.getPosition();
                // Ads whose source style is "8", "9" or "10" are not list entries of their own:
                // they are set as the extra entity of the MediaInfo at that position and only that
                // row is refreshed. At position == size there is no item, yet the row is still
                // notified.
                if (ad.getAdSource()!=null && ("8".equals(ad.getAdSource().getStyle()) || "9".equals(ad.getAdSource().getStyle()) || "10".equals(ad.getAdSource().getStyle()))) {
                    System.out.println("------mAdListener："+ad.getMaterials().get(0).getSubTitle());
                    if (ad.getPosition() < mList.size()) {
                        Object item = mList.get(pos);
                        if (item instanceof  MediaInfo) {
                            ((MediaInfo) item).setExtraEntity(ad);
                        }
                    }
                    mView.notifyItemChange(ad.getPosition());
                }else {
                    // Other ads are appended when their position equals the list size, e.g. size 5
                    // and position 5 puts the ad at index 5. They replace an AdEntity already at
                    // that position; a MediaInfo there is left alone, though the view is still
                    // notified.
                    if (ad.getPosition() == mList.size()) {
                        mList.add(pos, ad);
                    }
                    else if (mList.get(pos) instanceof AdEntity) {
                        mList.set(pos, ad);
                    }
                    mView.notifyDataChanged();
                }
            }
        };
    }

    @Override
    public void preload(int position) {
        if (position >= getList().size()) {
            return;
        }
        Object entity = getList().get(position);
        if (!(entity instanceof  MediaInfo)) {
            return;
        }
    }
    @Override
    public void onCreate() {

    }

    @Override
    public void loadData(boolean isRefresh, boolean isPreloading) {

        // From CpDetailActivity a refresh resets mList to mOldList and shows it before the
        // request; getCpData is then called for cpId with isRefresh for both flags. Every other
        // page uses query.
        if (pageFrom.equals("CpDetailActivity")) {

            if (isRefresh) {
                mList.clear();
                if (mOldList != null) {
                    mList.addAll(mOldList);
                }
            }
            mView.notifyDataChanged();

            mLittleModel.getCpData(this.cpId, isRefresh, isRefresh);
        } else {
            mLittleModel.query(isRefresh, isPreloading);
        }
    }

    @Override
    public List getList() {
        // Recreates the list if it was nulled, so callers and ad requesters never get null.
        if (mList == null) {
            mList = new ArrayList();
        }
        return mList;
    }

    @Override
    public boolean hasMoreData() {
        // Reads the model's page info, so the answer reflects the last page it loaded.
        return mLittleModel.getListPageInfo().hasMore();
    }

    @Override
    public void onResume() {

    }


    @Override
    public void requestFeedAd(boolean isInsert) {
        // No feed ads are requested for a KSLittleVideoFragment view or for the CpDetailActivity
        // page.
        if (mView instanceof  KSLittleVideoFragment) {
            return;
        }
        if (pageFrom.equals("CpDetailActivity")) {
            return;
        }
        if (mLittleAd == null) {
            mLittleAd = new LittleAd();
        }
        // Both requesters share mList and mAdListener. LittleAd gets the "little" key and the
        // view's current position; LittleExtraAd gets "little_text". Their results arrive in
        // mAdListener.onSuccess.
        mLittleAd.request(mAdListener, mActivity,"little", getList(), isInsert, mView.getCurrentPosition());
        if (mLittleExtra == null) {
            mLittleExtra = new LittleExtraAd();
        }
        mLittleExtra.request(mAdListener, mActivity,"little_text", getList(), isInsert);
    }
    @Override
    public void requestFeedAd(AdEntity ad) {
        // Requests a single ad for an existing entry, creating the requester if needed.
        if (mLittleAd == null) {
            mLittleAd = new LittleAd();
        }
        mLittleAd.requestAd(ad);
    }
    @Override
    public void requestTextAd(AdEntity ad) {
        if (mLittleExtra == null) {
            mLittleExtra = new LittleExtraAd();
        }
        mLittleExtra.requestAd(ad);
    }

    @Override
    public void onDestroy() {
        // Releases both ad requesters; the express ads inside mList are destroyed only by the
        // refresh and type-2 branches of the page handler.
        if (mLittleAd != null) {
            mLittleAd.destroy();
        }
        if (mLittleExtra != null) {
            mLittleExtra.destroy();
        }
    }

    @Override
    public void playVideo(int position) {
        mView.play(position, false);
    }

    @Override
    public void onStop() {
    }

    /**
     * --------------------------- 点赞 ------------------------------------
     */
    public void likeVideo(MediaInfo item, int position, LittleVideoModel.LikeCallBack callBack) {
        // Logged-in users go through the model with the old like state. Guests get a local toggle,
        // e.g. isLike 0 with like_num 7 becomes 1 with 8, and callBack hears of it at once.
        if (YLUser.getInstance().isLogin()) {
            int likeOld = item.getIsLike();
            mLittleModel.likeVideo(item, likeOld, position, callBack);
        } else {
            if (item.getIsLike() == 0) {
                item.setIsLike(1);
                item.setLike_num(item.getLike_num() + 1);
            } else {
                item.setIsLike(0);
                item.setLike_num(item.getLike_num() - 1);
            }
            if (null != callBack) {
                callBack.likeCallBack(position, item);
            }
        }
    }
    /**
     * 检查是否被点赞
     */
    public void checkLike(MediaInfo info, int position, LittleVideoModel.LikeCallBack callBack) {
        // Guests take the like state from MemoryCache by video id. The comment count is fetched
        // below in both cases.
        if (YLUser.getInstance().isLogin()) {
            mLittleModel.checkLike(position, info, callBack);
        } else {
            info.setIsLike(MemoryCache.getInstance().getMediaInfo(info.getVideo_id()).getIsLike());
            callBack.likeCallBack(position, info);
        }
        // 获取评论数
        mLittleModel.getComment(position, info, callBack);
    }

    public void setNowPage(int nowPage) {
        // Writes straight into the model's pg field.
        mLittleModel.pg = nowPage;
    }
    public void setPageFrom(String from) {
        pageFrom = from;
    }
    public void setCpId(String cpId) {
        this.cpId = cpId;
    }
    public String getPageFrom() {
        return pageFrom;
    }
    public void setList(ArrayList oldList){
        // Stores the reference, not a copy, so later changes to oldList show in the next restore.
        mOldList = oldList;
    }
}
