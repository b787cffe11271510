/*
 * Shows a horizontally paged, auto-advancing carousel of AdBanner images with a row of indicator
 * dots under it. setData sorts the banners, gives them to BannerAdapter and builds a
 * BannerDotAdapter sized to the banner count. With two or more banners the adapter exposes N+2
 * positions: positions 1..N are the real range, and 0 and N+1 repeat banners from inside it.
 * currentPosition is shared by autoScrollTask, the scroll listener and startAutoScroll. The task
 * smooth-scrolls one step every 4000 ms, and when scrolling goes idle the listener jumps off a
 * repeated position via toLoopPosition, reschedules the task and moves the lit dot. Attaching to
 * or detaching from the window, and gaining or losing focus, start or stop the task.
 */
package com.belnorex.fast.ad.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnorex.fast.R;
import com.belnorex.fast.ad.bean.AdBanner;
import com.belnorex.fast.view.WebActivity;

import app.media.MediaUtils;
import app.ad.AdCallback;
import app.common.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdBannerView extends LinearLayout implements AdCallback<AdBanner> {

    public RecyclerView bannerRecycler;
    public BannerAdapter bannerAdapter;
    public RecyclerView dotRecycler;
    public Context context;
    public BannerDotAdapter dotAdapter;
    /**
     * An adapter position in the looped list, not a banner index. startAutoScroll sets it to N,
     * autoScrollTask increments it, and the idle listener resets it to the equivalent position in
     * the real range.
     */
    public int currentPosition = 0;

    public AdBannerView(Context context) {
        super(context);
        initView(context);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflating with attach set to true places the layout inside this view, so the
        // findViewById calls below can find both RecyclerViews.
        LayoutInflater.from(context).inflate(R.layout.app_layout_ad_banner, this, true);
        super.setOrientation(LinearLayout.VERTICAL);

        bannerRecycler = findViewById(R.id.bannerRecycler);
        dotRecycler = findViewById(R.id.dotRecycler);
        bannerAdapter = new BannerAdapter(this);
        bannerRecycler.setAdapter(bannerAdapter);
        LinearLayoutManager bannerLayoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
        bannerRecycler.setLayoutManager(bannerLayoutManager);

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Snapping settles on one page after each fling or smooth scroll, so on idle the first
        // visible position is read as the page being shown.
        pagerSnapHelper.attachToRecyclerView(bannerRecycler);

        dotRecycler.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        dotRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // These are raw pixels, not dp: each dot gets 5 px on both sides, so neighbouring
                // dots sit 10 px apart.
                outRect.left = 5;
                outRect.right = 5;
            }
        });

        bannerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The listener acts only after motion stops, so the jump below never cuts into a
                // smooth scroll that is still running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (bannerAdapter.getBannerCount() > 1) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) bannerRecycler.getLayoutManager();
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        // Example with 3 banners (5 positions): settling on 4 gives 1, and
                        // settling on 0 gives 3. Each pair shows the same banner, so the instant
                        // jump is not visible.
                        int loopPosition = toLoopPosition(firstVisible);
                        currentPosition = loopPosition;
                        if (loopPosition != firstVisible) {
                            layoutManager.scrollToPosition(loopPosition);
                        }
                        // Removing the task before posting it keeps at most one pending step, so a
                        // manual swipe restarts the full 4000 ms wait instead of adding a second
                        // timer.
                        removeCallbacks(autoScrollTask);
                        if (bannerAdapter.getBannerCount() >= 2) {
                            postDelayed(autoScrollTask, 4000);
                        }
                        // dotAdapter is only created in setData, so it stays null until data
                        // arrives.
                        if (dotAdapter != null) {
                            // selectPosition reduces the position by the banner count, so position
                            // 3 with 3 banners lights dot 0.
                            dotAdapter.selectPosition(currentPosition);
                        }
                    }
                }
            }
        });
    }

    // 首尾各多一项，滚到边界时跳回对应的真实位置
    public final int toLoopPosition(int position) {
        // With fewer than two banners getItemCount is 1, so loopPos is always 0 and the banner
        // count is returned; the only caller runs after a check for more than one banner.
        int loopPos = position % bannerAdapter.getItemCount();
        if (loopPos == 0) {
            return bannerAdapter.getBannerCount();
        }
        // loopPos lies in 0..N+1, so only N+1 is greater than N, and it maps back to 1; positions
        // 1..N are already real and are returned unchanged.
        if (loopPos > bannerAdapter.getBannerCount()) {
            return (loopPos - bannerAdapter.getBannerCount());
        }
        return loopPos;
    }

    public void setData(List<AdBanner> data, String eventId) {
        bannerAdapter.setPlacement(eventId);
        // On null or empty data the view is hidden, and the adapter, the dots and currentPosition
        // are left as they were.
        if (data == null || data.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // The caller's list is sorted in place by AdBanner's natural order before it is copied
        // into the adapter.
        Collections.sort(data);
        // A new dot adapter on each call keeps the dot count equal to this data's size. That size
        // is always positive here, which the modulo in selectPosition needs.
        dotAdapter = new BannerDotAdapter(context, data.size());
        dotRecycler.setAdapter(dotAdapter);
        dotRecycler.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
        bannerAdapter.updateBanners(data);
        dotAdapter.selectPosition(currentPosition);
        if (bannerAdapter.getBannerCount() > 1) {
            startAutoScroll();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding on attach issues the image loads again for items already laid out.
        bannerAdapter.notifyDataSetChanged();
        startAutoScroll();
    }

    @Override
    public void onDetachedFromWindow() {
        // The task is removed before super runs, so no pending step fires after the view leaves
        // the window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus pauses the carousel; regaining focus goes through startAutoScroll,
        // which returns to the first banner.
        if (hasWindowFocus) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    // 自动滚动任务
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The pre-increment makes currentPosition name the target at once; when the scroll
            // settles, the idle listener maps N+1 back to 1.
            bannerRecycler.smoothScrollToPosition(++currentPosition);
        }
    };

    public final void startAutoScroll() {
        // Clearing any pending task first stops calls from attach, focus and setData from stacking
        // timers.
        removeCallbacks(autoScrollTask);
        if (bannerAdapter.getBannerCount() < 2) {
            // 一个banner不轮播
            return;
        }
        // Position N shows banners[0] (N % N = 0) and lies inside the real range, so both
        // neighbours exist. For example, 3 banners start at position 3.
        currentPosition = bannerAdapter.getBannerCount();
        bannerRecycler.scrollToPosition(currentPosition);
        postDelayed(autoScrollTask, 4000);
    }

    public final void stopAutoScroll() {
        removeCallbacks(autoScrollTask);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 轮播图
    ///////////////////////////////////////////////////////////////////////////

    public class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder> {
        public Context context;
        /**
         * The adapter owns this list; updateBanners replaces its contents with the elements of the
         * list it is given.
         */
        public List<AdBanner> banners = new ArrayList<>(4);

        public BannerAdapter(View view) {
            this.context = view.getContext();
        }

        public void updateBanners(List<AdBanner> list) {
            // Null or empty input is ignored, so the current banners stay on screen.
            if (list == null || list.isEmpty()) {
                return;
            }
            banners.clear();
            banners.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            if (banners.size() > 0) {
                // Adapter positions run past the list, so each is reduced modulo the banner count;
                // with 3 banners, position 4 binds banners[1]. The single placeholder item shown
                // with no banners is left unbound.
                bindBanner(holder, position % banners.size());
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BannerViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Each time a holder is reattached it is bound again at its current adapter position,
            // which repeats its image load; NO_POSITION (-1) is skipped.
            int position = holder.getAdapterPosition();
            if (position >= 0) {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BannerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        /**
         * There is one item for 0 or 1 banners, so the pager always has a page; otherwise there
         * are N+2 items. For example, 3 banners give positions 0..4, where 0 and 4 repeat
         * banners[0] and banners[1].
         */
        @Override
        public int getItemCount() {
            // 无限循环
            return banners.size() < 2 ? 1 : banners.size() + 2;
        }

        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.app_layout_banner_item, viewGroup, false);
            BannerViewHolder bannerViewHolder = new BannerViewHolder(itemView);
            bannerViewHolder.itemView.setOnClickListener(v -> {
                // getAdapterPosition returns -1 (NO_POSITION) for a detached holder. In Java -1 %
                // N stays negative, which the check below rejects. Before setData the one
                // placeholder item has no banner behind it.
                int pos = banners.isEmpty() ? -1 : bannerViewHolder.getAdapterPosition() % banners.size();
                if (pos < 0 || pos >= banners.size()) {
                    return;
                }
                // The click does nothing unless AppHelper.INSTANCE.checkLoginAndNotify() returns
                // true.
                if (AppHelper.INSTANCE.checkLoginAndNotify()) {
                    AdBanner banner = banners.get(pos);
                    // Targets that begin with "http" open in WebActivity; any other target is
                    // parsed by MediaUtils.parseIntentUri and started as an Intent.
                    if (banner.getTarget().startsWith("http")) {
                        context.startActivity(WebActivity.newIntent("", banner.getTarget(), null));
                    } else {
                        context.startActivity(MediaUtils.parseIntentUri(banner.getTarget()));
                    }
                }
            });
            return bannerViewHolder;
        }

        public int getBannerCount() {
            return banners.size();
        }

        public final void bindBanner(final BannerViewHolder holder, int pos) {
            final AdBanner banner = banners.get(pos);
            // The load is bound to the adapter's context. On success the drawable is set and
            // MediaUtils.fitImageHeightToWidth is applied to the ImageView; clearing and failure
            // callbacks do nothing.
            Glide.with(context).load(banner.getBannerImg()).into(new CustomViewTarget<ImageView, Drawable>(holder.imageView) {
                @Override
                public void onResourceCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                }

                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    holder.imageView.setImageDrawable(drawable);
                    MediaUtils.fitImageHeightToWidth(holder.imageView);
                }
            });
        }

        public void setPlacement(String type) {

        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 指示点
    ///////////////////////////////////////////////////////////////////////////

    public static class BannerDotAdapter extends RecyclerView.Adapter {

        public Context context;
        public int itemCount;
        /**
         * The index of the lit dot, starting at 0 and kept in 0..itemCount-1 by selectPosition.
         */
        public int selectedIndex;

        public BannerDotAdapter(Context context, int itemCount) {
            this.context = context;
            this.itemCount = itemCount;
        }

        public void selectPosition(int position) {
            // itemCount is positive because the adapter is built only from non-empty data, so the
            // modulo never divides by zero; position 4 with 3 dots gives 1.
            selectedIndex = position % itemCount;
            // All dots are rebound so the old highlight is cleared and the new one is drawn.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView view = holder.itemView.findViewById(R.id.dotView);
            boolean selected = selectedIndex == holder.getAdapterPosition() % itemCount;
            view.setBackgroundResource(selected ? R.drawable.ic_dot : R.drawable.ic_dot_gray);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.app_layout_banner_dot_item, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }
    }


}
