/*
 * Places related ads into a caller's mixed list and requests their content. On a first call
 * request() takes up to four configured ads. On later calls it takes up to two leftovers sorted by
 * index, falling back to the config when none are left. The first ad gets an absolute position and
 * each later one a position relative to the ad before it; ads in range are inserted into the list
 * and the rest are parked. requestAd() starts one RelateAdItem per entity that is neither loaded
 * nor loading, checkAdd() inserts loaded ads at cumulative idx offsets, and destroy() destroys
 * every item started.
 */
package com.draralio.sdk.ui.ad.core.relate;

import android.app.Activity;

import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.entity.AdConfig;
import com.draralio.sdk.ui.ad.entity.AdEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 负责广告请求以及控制广告显示位置以及加入到列表
 */
public class RelateAd {
    public static final String TAG = "RelateAd";
    /**
     * Batch sizes: four configured ads on a first request, two on each later one.
     */
    public final int mCountFirst = 4;
    public final int mCountCommon = 2;
    public List<RelateAdItem> mChildItems;
    public Activity mActivity;
    public AdListener mAdListener;

    //存储没有加载到的广告
    public List<AdEntity> mRemainAdConfigList;

    //存储已经加入到列表的广告 或者 已经请求完毕的广告
    public List<AdEntity> mRequestAdList;


    /**
     * On later calls the leftovers are sorted by index and taken from the front: with indexes 7,
     * 3, 5 the call takes 3 and 5 and leaves 7; a single leftover is taken alone, and only an
     * empty leftover list sends the call back to the config.
     */
    private List<AdEntity> getAdConfigEntity(String key,boolean first){
        List<AdEntity> list = null;
        if(first){
            list = configAds(key,first,mCountFirst);
        }else{
            // request() creates this list before calling here, so the sort does not see null on
            // that path.
            Collections.sort(mRemainAdConfigList, new Comparator<AdEntity>() {
                @Override
                public int compare(AdEntity o1, AdEntity o2) {
                    return o1.getIndex() - o2.getIndex();
                }
            });
            if(mRemainAdConfigList == null || mRemainAdConfigList.isEmpty()){
                list = configAds(key,first,mCountCommon);
            }else{
                int size = mRemainAdConfigList.size();
                list = new ArrayList<>();
                if(size >= mCountCommon){
                    for(int i=0; i<mCountCommon; i++){
                        list.add(mRemainAdConfigList.remove(0));
                    }
                }else{
                    list.add(mRemainAdConfigList.remove(0));
                }
            }
        }
        return list;
    }


    /**
     * The place's ads from the ad config; a placer of another place gives its own.
     */
    protected List<AdEntity> configAds(String key, boolean first, int size) {
        return AdConfig.getInstance().requestRelateAd(key, first, size);
    }

    /**
     * Duplicates are judged by index, not by object: an entity whose index is already listed is
     * not added again.
     */
    private void addToList(AdEntity adEntity,List<AdEntity> list){
        boolean alreadyListed = false;
        for(AdEntity entity : list){
            if(entity.getIndex() == adEntity.getIndex()){
                alreadyListed = true;
            }
        }
        if(!alreadyListed){
            list.add(adEntity);
        }
    }

    /**
     * Starts one item per entity, records each entity in mRequestAdList and keeps each item in
     * mChildItems so destroy() can reach it; a null listener makes it do nothing.
     */
    private void requestNewAds(Activity context,List<AdEntity> adEntityList,AdListener adListener) {
        if (adEntityList == null || adEntityList.isEmpty() || adListener == null) return;
        for (AdEntity adEntity : adEntityList) {
            //每一个请求 都要new一个对象 因为每个item里面是做了一些标志判断的
            RelateAdItem adItem = new RelateAdItem();
            adItem.request(context, null, adEntity, adListener);

            addToList(adEntity,mRequestAdList);

            mChildItems.add(adItem);
        }
    }

    public interface OnRequestListener {
        void onSuccess(List<AdEntity> list, int len);
        List getRawList();
    }


    /**
     * Walks the requested ads with a running offset built from each idx; an ad already in that
     * slot pushes the offset by one, and a loaded ad is inserted there. For idx 2 and 3 over six
     * plain rows, the first goes in at 2 and the offset becomes 3, then the second lands at 6 and
     * 6 is returned. Out-of-range ads go to the leftovers; the result is the last insertion point,
     * or -1 when nothing was inserted.
     */
    public synchronized int checkAdd(List list){
        if(list == null || list.isEmpty() || mRequestAdList == null) return -1;
        int sum_real = 0;
        int position = -1;
        for (AdEntity adEntity : mRequestAdList) {
            sum_real += adEntity.getIdx();
            if(sum_real >= 0 && sum_real < list.size()){

                if(list.get(sum_real) instanceof  AdEntity){
                    sum_real++;
                }else{
                    if(adEntity.isSuccess()){
                        list.add(sum_real,adEntity);
                        position = sum_real;
                        sum_real++;
                    }
                }
            }else{
                addToList(adEntity,mRemainAdConfigList);
            }
        }
        return position;
    }


    public void request(AdListener adListener, Activity context, String type, List list,boolean first) {
        if(list == null || list.isEmpty()) return;
        mActivity = context;
        mAdListener = adListener;

        if(mChildItems == null){
            mChildItems = new ArrayList<>();
        }

        if(mRemainAdConfigList == null){
            mRemainAdConfigList = new ArrayList<>();
        }

        if(mRequestAdList == null){
            mRequestAdList = new ArrayList<>();
        }

        // A first request starts over, dropping what earlier pages requested or parked.
        if(first){
            if(mRequestAdList != null){
                mRequestAdList.clear();
            }
            if(mRemainAdConfigList != null){
                mRemainAdConfigList.clear();
            }
        }

        List<AdEntity> configAds = getAdConfigEntity(type,first);
        if(configAds == null) return;

        //获取前一个广告数据
        AdEntity lastAdEntity = null;
        // The anchor is the last AdEntity anywhere in the list, so new positions continue after
        // the ad placed furthest down.
        for(int i=0; i<list.size(); i++){
            Object o = list.get(i);
            if(o instanceof AdEntity){
             lastAdEntity = (AdEntity)o;
            }
        }

        //1:动态配置，相对位置|绝对位置
        Iterator<AdEntity> iterator = configAds.iterator();
        while (iterator.hasNext()){
            AdEntity adEntity = iterator.next();
            // With no anchor the position is the idx itself and may equal the list size, which
            // appends: in a list of 10, idx 3 goes to 3, idx 10 is appended and idx 11 is parked.
            // A parked ad does not become the anchor.
            if(lastAdEntity == null){
                adEntity.setPosition(adEntity.getIdx());
                //如果position大于列表长度 那么将它加入到剩余列表里面
                if(adEntity.getPosition() > list.size()){
                    iterator.remove();
                    mRemainAdConfigList.add(adEntity);
                }else{
                    list.add(adEntity.getPosition(),adEntity);
                    lastAdEntity = adEntity;
                }
            }else{
                //位置相对于前一个广告
                adEntity.setPosition(adEntity.getIdx()+lastAdEntity.getPosition()+1);

                if(adEntity.getPosition() >= list.size()){
                    iterator.remove();
                    mRemainAdConfigList.add(adEntity);
                }else{
                    list.add(adEntity.getPosition(),adEntity);
                }
                lastAdEntity = adEntity;

            }


        }

    }

    /**
     * Skips an entity already loaded or in flight, and flags it as requesting before starting; it
     * uses the activity and listener stored by the latest request().
     */
    public void requestAd(AdEntity entity){
        if(entity.isSuccess()) return;
        if(entity.isRequesting()) return;
        entity.setRequesting(true);
        RelateAdItem adItem = new RelateAdItem();
        adItem.request(mActivity, null, entity, mAdListener);
        if(mChildItems == null){
            mChildItems = new ArrayList<>();
        }
        mChildItems.add(adItem);
    }


    /**
     * Only the request list is cleared; the item list and the leftovers keep their entries.
     */
    public void destroy() {
        if(mChildItems != null){
            for (RelateAdItem adItem : mChildItems) {
                adItem.destroy();
            }
        }
        if(mRequestAdList != null){
            mRequestAdList.clear();
        }
    }
}
