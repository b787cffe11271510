/*
 * Builds an auto-scrolling ViewPager carousel inside the given container, with one page per ad
 * entity and dot indicators when there is more than one page. create must run first: it stores the
 * container, entity list and listener, checks that the list is not empty, then calls show. show
 * ignores its own arguments and builds the pages, pager, dots and scroll timer in that order. Each
 * page is a feed view holder chosen by the entity's style string and marked as a banner; when its
 * image loads, the pager takes the image's height. Lifting a finger on a page opens the ad through
 * Adjump and tells the listener about the click.
 */
package com.draralio.sdk.ui.ad.core.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.core.AbsAd;
import com.draralio.sdk.ui.ad.core.AbsAdView;
import com.draralio.sdk.ui.ad.core.feed.AdViewHolder;
import com.draralio.sdk.ui.ad.core.feed.FeedBigImageHolder;
import com.draralio.sdk.ui.ad.core.feed.FeedBottomImageHolder;
import com.draralio.sdk.ui.ad.core.feed.FeedBottomVideoHolder;
import com.draralio.sdk.ui.ad.core.feed.FeedLeftImageHolder;
import com.draralio.sdk.ui.ad.core.feed.FeedRightImageHolder;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.entity.AdEntity;

import java.util.ArrayList;
import java.util.List;

public class BannerAdViewPagerView extends AbsAdView {
    public ViewGroup mAdRootView;
    public ViewPager mViewPager;
    public Handler mHandler;
    public LinearLayout indicatorLayout;
    /**
     * This is the same list instance PlayerBannerAd keeps and sorts, and pages are built from it
     * in its current order.
     */
    public List<AdEntity> mAdEntityList;
    /**
     * Holds built pages, one per entity whose first material is non-null. Each page's tag carries
     * its entity, so clicks map correctly even when skipped entries shift indices.
     */
    public List<View> viewList;
    public AdListener mAdListener;

    public BannerAdViewPagerView(AbsAd ad) {
        super(ad);
    }

    /**
     * 检测数据合法性
     *
     * @return
     */
    public boolean checkAgain() {
        // An empty list reports onNoAD and stops create before anything is drawn.
        if (mAdEntityList.size() == 0) {
            if (mAdListener != null) {
                mAdListener.onNoAD("view style illegal");
            }
            return false;
        }
        return true;
    }

    @Override
    public void request() {

    }

    @Override
    public void show(ViewGroup view, AdListener adListener) {
        // Clears any pending scroll message first, so the previous cycle cannot move the pager
        // while it is being rebuilt.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        //布局加载
        final View layout = LayoutInflater.from(mAdRootView.getContext()).inflate(R.layout.yl_ad_layout_banner, null);
        // viewList must exist before the adapter and indicators are set up, since both read its
        // size.
        initViewList();
        initViewPager(layout);
        initIndicates(layout);
        // Added layouts stack in the container; PlayerBannerAd clears the container before each
        // new create.
        mAdRootView.addView(layout);
        startScroll();
    }

    @Override
    public void pause() {

    }

    public void create(ViewGroup viewGroup, List<AdEntity> adEntities, AdListener adListener) {
        // mRootView is inherited and is used by the image-size callback; both fields point at the
        // same container.
        this.mRootView = viewGroup;
        this.mAdEntityList = adEntities;
        this.mAdListener = adListener;
        this.mAdRootView = viewGroup;
        if (!checkAgain()) return;
        show(null, null);
    }
    private View getView(int index) {
        AdEntity adEntity = mAdEntityList.get(index);
        AdEntity.Material material = adEntity.getMaterials().get(0);
        if (material == null) {
            return null;
        }
        //banner和列表的 item 公用一个布局视图
        String materialStyle = null;
        // With no ad source the style becomes "7", which matches no branch below and gets a
        // bottom-video holder with scaling turned off.
        if (adEntity.getAdSource() == null) {
            materialStyle = "7";
        }else{
            materialStyle = adEntity.getAdSource().getStyle();
        }
        AdViewHolder adViewHolder;
        if ("1".equals(materialStyle)) {
            adViewHolder = (AdViewHolder) FeedLeftImageHolder.createViewHolder(mAdRootView);
        }else if ("2".equals(materialStyle)) {
            adViewHolder = (FeedRightImageHolder) FeedRightImageHolder.createViewHolder(mAdRootView);
        }else if ("4".equals(materialStyle)) {
            // Styles "3" and "4" share the big-image holder. Any style not listed here, null
            // included, takes the bottom-video holder without scaling.
            adViewHolder = (FeedBigImageHolder) FeedBigImageHolder.createViewHolder(mAdRootView);
        }else if ("3".equals(materialStyle)){
            adViewHolder = (FeedBigImageHolder) FeedBigImageHolder.createViewHolder(mAdRootView);
        }else if ("5".equals(materialStyle)){
            adViewHolder = (FeedBottomImageHolder) FeedBottomImageHolder.createViewHolder(mAdRootView);
        }else if ("6".equals(materialStyle)){
            adViewHolder = (FeedBottomVideoHolder) FeedBottomVideoHolder.createViewHolder(mAdRootView);
        }else{
            adViewHolder = (FeedBottomVideoHolder) FeedBottomVideoHolder.createViewHolder(mAdRootView);
            adViewHolder.needScale = false;
        }
        adViewHolder.isBanner = true;
        View itemView = adViewHolder.itemView;
        adViewHolder.setImgLoadCallBack(new AdViewHolder.ImgLoadCallBack() {
            @Override
            public void ready(final int width, final int height) {
                // Posted to the container so the resize runs on the main thread. The pager keeps
                // its measured width and takes the loaded image's height; for example, a 300 px
                // tall image makes the pager 300 px tall.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                        params.width = mViewPager.getMeasuredWidth();
                        params.height = height;
                        mViewPager.setLayoutParams(params);
                    }
                });
            }
        });
        adViewHolder.bindData(adEntity);
        return itemView;
    }
    /**
     * 初始化下导航
     */
    private void initIndicates(View view) {
        indicatorLayout = view.findViewById(R.id.ll_ad_indicate);
        indicatorLayout.removeAllViews();
        // A single page or none gets no dots. Otherwise one dot per page is added, with the first
        // one selected to match the pager starting at item 0.
        if (viewList.size() > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < viewList.size(); i++) {
                View inflate = LayoutInflater.from(mAdRootView.getContext()).inflate(R.layout.yl_item_ad_banner_indicates, null);
                ImageView indicate = inflate.findViewById(R.id.iv_indicate);
                if (i == 0) {
                    indicate.setBackgroundResource(R.drawable.yl_ui_shape_indicate_select);
                } else {
                    indicate.setBackgroundResource(R.drawable.yl_ui_shape_indicate_normal);
                }
                indicatorLayout.addView(inflate);
            }
        }
    }

    private void initViewList() {
        viewList = new ArrayList<View>();
        for (int i = 0; i < mAdEntityList.size(); i++) {
            View inflate = getView(i);
            if (inflate != null) {
                inflate.setTag(mAdEntityList.get(i));
                viewList.add(inflate);
            }
        }
    }

    /**
     * 初始化页面
     *
     * @param view
     */
    private void initViewPager(View view) {
        mViewPager = view.findViewById(R.id.ad_viewpager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Returns zero pages until initViewList has run.
                return viewList != null ? viewList.size() : 0;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are prebuilt, so the same view object is added and returned, which lets
                // isViewFromObject compare by identity.
                final View view = viewList.get(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Returning true consumes the whole gesture on the page, and the jump fires on
                // ACTION_UP.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_UP:
                                jumpAd(v);
                                break;
                        }
                        return true;
                    }
                });
                container.addView(view);
                return view;
            }


            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the prebuilt view without discarding it, so instantiateItem can add it
                // again later.
                container.removeView(viewList.get(position));
            }
        });
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With one page there are no dots to update.
                if (viewList == null || viewList.size() <= 1) {
                    return;
                }
                switchIndicate(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.removeOnPageChangeListener(onPageChangeListener);
        mViewPager.addOnPageChangeListener(onPageChangeListener);

    }

    /**
     * 跳转事件处理
     *
     * @param view
     */
    private void jumpAd(View view) {
        // The tag, set in initViewList, holds the page's entity; a page without a tag does
        // nothing.
        if (view.getTag() != null) {
            AdEntity adEntity = (AdEntity) view.getTag();
            Adjump.jump(view.getContext(), view, adEntity);
            if (mAdListener!= null){
                mAdListener.onAdClicked(adEntity,view);
            }
        }
    }

    @Override
    public void destroy() {
        // Stopping the handler ends auto-scroll and leaves the pages and pager in place.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始滚动
     */
    private void startScroll() {
        if (mAdEntityList.size() < 1) {
            return;
        }
        if (mHandler == null) {
            // The handler runs on the main looper and reschedules itself on every message, forming
            // one repeating chain. The removeCallbacksAndMessages call below keeps only one chain
            // alive.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    mHandler.sendEmptyMessageDelayed(1, 4 * 1000L);
                    if (mViewPager != null) {
                        int currentItem = mViewPager.getCurrentItem();
                        // Wraps from the last page to the first. With three pages, item 2 goes to
                        // 0 and item 0 goes to 1; with one page it stays on 0.
                        if (currentItem >= viewList.size() - 1) {
                            currentItem = 0;
                        } else {
                            currentItem = currentItem + 1;
                        }
                        mViewPager.setCurrentItem(currentItem);
                    }
                }
            };
        }
        mHandler.removeCallbacksAndMessages(null);
        // The first advance comes after five seconds, and later ones every four seconds.
        mHandler.sendEmptyMessageDelayed(1, 5 * 1000L);
    }

    private void switchIndicate(int position) {
        // Selects the dot whose index equals the page position and resets all the others.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == position) {
                indicatorLayout.getChildAt(i).findViewById(R.id.iv_indicate).setBackgroundResource(R.drawable.yl_ui_shape_indicate_select);
            } else {
                indicatorLayout.getChildAt(i).findViewById(R.id.iv_indicate).setBackgroundResource(R.drawable.yl_ui_shape_indicate_normal);
            }
        }
    }
}
