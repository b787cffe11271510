/*
 * Shows one channel's paged, vertically scrolling feed of videos mixed with ads, and keeps at most
 * one player running among them. onCreateView inflates the views and builds a MultiAdapter wrapped
 * in a LoadMoreAdapter. onActivityCreated then reads the Channel from the arguments, creates the
 * FeedPresenter and binds its list, so it depends on the views already existing. Scroll-stop,
 * attach and detach callbacks pick the active player: PlayerModel for videos or PlayerAdModel for
 * ads. Lifecycle, tab-visibility and hidden flags together gate resuming, and swipes, clicks and
 * video shows are reported through YLReport.
 */
package com.draralio.sdk.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.entity.Channel;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.report.UserEvent;
import com.draralio.sdk.report.UserPage;
import com.draralio.sdk.report.YLReport;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.core.feed.AdOnCreateViewHolderListener;
import com.draralio.sdk.ui.ad.core.feed.AdViewHolder;
import com.draralio.sdk.ui.ad.core.feed.FeedBottomVideoHolder;
import com.draralio.sdk.ui.ad.core.feed.FeedLeftImageHolder;
import com.draralio.sdk.ui.ad.core.relate.PlayerAdModel;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.report.AdReport;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.uibase.ui.BaseFragment;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreAdapter;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreView;
import com.draralio.sdk.uibase.ui.adapter.MultiAdapter;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.List;

/**
 * 视频流
 *
 */
public class FeedFragment extends BaseFragment implements FeedContract.View, MultiAdapter.OnViewWindowListener {


    /**
     * Key under which newInstance stores the Serializable Channel; onActivityCreated reads it back
     * from the arguments.
     */
    public static final String BUNDLE_CATEGORY = "category";

    /**
     * Set in onAttach and later cast to Activity when the presenter is built, so the host must be
     * an Activity.
     */
    public Context mContext;
    public FeedContract.Presenter mPresenter;

    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public LoadingView mLoadingView;

    public LoadMoreAdapter mLoadMoreAdapter;// rv 包装了一层上啦自动加载
    public MultiAdapter mAdapter;
    public LoadMoreView mLoadMoreView;// 加载更多的布局


    public MediaViewHolder mMediaViewHolder;//页面上的播放器容器viewholder,可由外部配置，未配置时使用默认的

    public LinearLayoutManager mManager;

    public String mChannelId;

    /**
     * Guards presenter.onCreate so the first load runs once per view; set in onActivityCreated or
     * setUserVisibleHint and cleared in onDestroyView.
     */
    public boolean mIsDataInited;
    public boolean mIsHidden;//用于控制 Fragment 是否可见
    /**
     * Defaults to true, so the fragment counts as visible until setUserVisibleHint reports
     * otherwise.
     */
    public boolean isVisibleToUser = true;
    public boolean isResume;

    /**
     * Both play and playAd release both of these players before creating a new one, so only the
     * newest player is left running.
     */
    public PlayerModel mPlayerModel;
    public PlayerAdModel mPlayerAdModel;
    public Handler mHandler = new Handler();


    /**
     * swipeNum counts idle scroll stops and goes with every swipe report; lastPosition and lastTop
     * keep the previous stop's last visible position and top offset, which are used to infer swipe
     * direction.
     */
    public int swipeNum = 0;
    public int lastPosition = 0;
    public int lastTop = 0;

    /**
     * Without these arguments onActivityCreated returns early and no presenter is created.
     */
    public static FeedFragment newInstance(Channel category) {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    public Channel channel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns before creating the presenter when the arguments or the channel are missing,
        // leaving mPresenter null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        Channel category = (Channel) bundle.getSerializable(BUNDLE_CATEGORY);
        if (category == null) {
            return;
        }
        channel = category;
        mChannelId = category.getId();

        mPresenter = new FeedPresenter((Activity) mContext, this, category);

        mManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mManager);
        // set data
        mAdapter.set(mPresenter.getList());
        // The RecyclerView gets the load-more wrapper rather than mAdapter, so the footer view
        // follows the last data item; mAdapter has just been handed the presenter's list.
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        // Loads now only if the tab is already visible; otherwise setUserVisibleHint starts the
        // first load once the tab is shown.
        if (!mIsDataInited && getUserVisibleHint()) {
            mPresenter.onCreate();
            mIsDataInited = true;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.yl_fragment_feed, container, false);

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mRecyclerView = rootView.findViewById(R.id.rv_video);
        mLoadingView = rootView.findViewById(R.id.loading_view);

        // The full-page loading view starts hidden and only appears on retry, or from showError
        // when the list is empty.
        mLoadingView.dismiss();

        mAdapter = new MultiAdapter();

        // FeedConfig may supply a custom holder; a null result falls back to the default
        // MediaViewHolder.
        mMediaViewHolder = FeedConfig.getInstance().getViewHolder();
        if (mMediaViewHolder == null) {
            mMediaViewHolder = new MediaViewHolder();
        }

        // The cast requires the presenter to be a FeedPresenter, which is what onActivityCreated
        // creates; the listener fires only on a click, after the presenter exists.
        mMediaViewHolder.setLikeListener(new MediaViewHolder.LikeListener() {
            @Override
            public void likeVideo(MediaInfo mediaInfo) {
                ((FeedPresenter)mPresenter).likeVideo(mediaInfo);
            }
        });
        mAdapter.register(mMediaViewHolder);

        mLoadMoreView = new LoadMoreView(mContext);
        mLoadMoreAdapter = new LoadMoreAdapter(mAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);

        initListeners();
        return rootView;
    }


    private void initListeners() {
        mAdapter.setViewWindowListener(this);

        // Reports the click only when the holder has media, then plays inline when the player
        // style is 1 and otherwise hands the media to FeedConfig.jump.
        mMediaViewHolder.setOnPlayerListener(new MediaViewHolder.PlayerOnClickListener() {
            @Override
            public void play(InnerViewHolder holder) {
                if(holder.mMediaInfo != null){
                    YLReport.instance().reportUserEvent(UserPage.FEED, UserEvent.CLICK_PLAYER, "", "",holder.mMediaInfo.getVideo_id(),0);
                }
                // 播放midea
                if (FeedConfig.getInstance().getPlayerStyle() == 1) FeedFragment.this.play(holder);
                else FeedConfig.jump(mContext, holder.mMediaInfo);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // A footer retry appends with loadData(false, false), whereas the loading-view retry below
        // reloads with (true, true).
        mLoadMoreView.setClickLisener(new LoadMoreView.ClickListener() {
            @Override
            public void onClick() {
                mLoadMoreView.show(LoadMoreView.Type.LOADING);
                mPresenter.loadData(false, false);
            }
        });// 自动加载更多的 点击重试

        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mLoadingView.show();
                mPresenter.loadData(true, true);//loadingView 的retry 是refresh的动作
            }
        });
        // Maps the wrapper's type codes: 2 shows the no-data footer, 1 shows loading, 3 hides the
        // footer, and any other code is ignored.
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void load(int type) {
                switch (type) {
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 3:
                        mLoadMoreView.dismiss();
                        break;
                    default:
                }
            }

            @Override
            public boolean noData() {
                // A null list or an empty list both count as no data.
                return mPresenter.getList() == null || mPresenter.getList().size() <= 0;
            }

            @Override
            public void onLoadMoreRequested() {
                mPresenter.loadData(false, false);
            }

            @Override
            public boolean hasMoreData() {
                return mPresenter.hasMoreData();
            }
        });

        // Ad rows without a dedicated holder fall back to FeedBottomVideoHolder; getList lets the
        // listener look entries up in the presenter's list.
        AdOnCreateViewHolderListener adCreateHolderListener = new AdOnCreateViewHolderListener() {
            @Override
            public RecyclerView.ViewHolder createDefaultHolder(ViewGroup parent) {
                return FeedBottomVideoHolder.createViewHolder(parent);
            }

            @Override
            public List getList() {// 数据源
                return mPresenter.getList();
            }
        };
        // Set to false; this fragment reports ad exposure itself in onViewAttachedToWindow.
        adCreateHolderListener.needReport = false;
        mAdapter.setOnCreateHolderListener(adCreateHolderListener);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only at scroll stop: autoplay a qualifying ad, count the swipe, then classify
                // its direction.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //滚动停止
                    checkVideoPlay();
                    // 滑动次数 +1
                    swipeNum++;

                        // 滑动类型
                    UserEvent userEvent;
                    int lastVisiblePosition = mManager.findLastVisibleItemPosition();
                    // The last visible position moving forward, for example from 5 to 6, is a
                    // next-swipe and resets lastTop to 0.
                    if(lastVisiblePosition > lastPosition){// 上切
                        userEvent = UserEvent.SWIPE_NEXT;
                        lastTop = 0;
                    }else if(lastVisiblePosition < lastPosition){// 下切
                        userEvent = UserEvent.SWIPE_PRE;
                        lastTop = 1;
                    }else{// 同一个item
                        // Same item as before: compare the view's top with lastTop. For example,
                        // lastTop -200 and top -100 means content moved down, so SWIPE_PRE; when
                        // lastTop is 0 the event is forced to SWIPE_NEXT.
                        View lastView = mManager.findViewByPosition(lastVisiblePosition);
                        if(lastView == null){
                            // With no view for the position, returns without a report; swipeNum
                            // has already grown and lastPosition stays unchanged.
                            return;
                        }
                        int topGap = lastView.getTop();
                        if(topGap > lastTop){
                            userEvent = UserEvent.SWIPE_PRE;
                        }else{
                            userEvent = UserEvent.SWIPE_NEXT;
                        }
                        if(lastTop == 0){
                            userEvent = UserEvent.SWIPE_NEXT;
                        }
                        lastTop = topGap;
                    }
                    lastPosition = lastVisiblePosition;
                    YLReport.instance().reportUserEvent(UserPage.FEED,userEvent,"", "","",swipeNum);
                }
            }
        });//item 在滚动停止的时候查看是否播放视频
    }



    /**
     * 监测一屏中的视频是否可以播放 , 对可以播放的就进行播放，
     * 我的理解是用户告诉列表需要滚动到某一位置，
     * 然后列表进行滚动，把滚动停止后的第一个具备播放条件的布局交个我们来播放
     */
    private void checkVideoPlay() {
        // Walks the attached children from top to bottom and looks only at FeedBottomVideoHolder
        // ads.
        int size = mRecyclerView.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = mRecyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);

            // 是否广告
            if (viewHolder instanceof FeedBottomVideoHolder) {
                FeedBottomVideoHolder bottomVideoHolder = (FeedBottomVideoHolder) viewHolder;
                // Stops at an ad that is already playing, so its playback is not restarted or
                // displaced.
                if (mPlayerAdModel != null && mPlayerAdModel.isPlaying(bottomVideoHolder.adEntity))
                    break;

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int y = location[1];
                int halfHeight = view.getHeight() / 2;
                // The child's top must lie below the screen top and at least half its height above
                // the screen bottom. For example, with a 1920 screen and a 600 view, y must fall
                // between 0 and 1620 exclusive.
                if (y > 0 && y < FSScreen.getScreenHeight(getContext()) - halfHeight) {
                    playAd(bottomVideoHolder);
                    // the first qualifying ad plays; a later one would take its player away
                    break;
                }
            }
        }
    }

    /**
     * Asks the presenter to fill the ad entry at a position; out-of-range, null and non-ad entries
     * are skipped.
     */
    private void requestNextAd(int position) {
        if(position >= mPresenter.getList().size()) return;

        if(position < 0) return;
        Object o = mPresenter.getList().get(position);
        if(o == null) return;
        if(o instanceof AdEntity) {
            AdEntity ad = (AdEntity) o;
            mPresenter.requestFeedAd(ad);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof InnerViewHolder) {
            InnerViewHolder viewHolder = (InnerViewHolder) holder;
            // A video show is only reported while the tab is visible.
            if (isVisibleToUser) YLReport.instance().reportVideoShow(viewHolder.mMediaInfo);

            // Requests the ad after this video. For positions 0 and 1 the entry at 0 is requested
            // too; for example, position 0 requests 0 and 1, and position 5 requests 6. A media
            // item not in the list gives -1, which requests 0 twice.
            int position = mPresenter.getList().indexOf(viewHolder.mMediaInfo);
            if(position <= 1){
                requestNextAd(0);
                requestNextAd(position + 1);
            }else{
                requestNextAd(position + 1);
            }
        }
        if (holder instanceof AdViewHolder) {
            // 上报曝光
            AdViewHolder adHolder = (AdViewHolder) holder;
            AdEntity adEntity = adHolder.adEntity;
            // Exposure goes to AdReport and to the entity's own onExpose, but only for ads that
            // have materials.
            if (adEntity != null && adEntity.getMaterials() != null) {
                AdReport.getInstance().reportShow(adEntity, adHolder.itemView);
                // 第三方监测
                adEntity.onExpose(adHolder.itemView);
            }

            if (holder instanceof FeedBottomVideoHolder) {
                mPresenter.requestFeedAd(false);
                FeedBottomVideoHolder viewHolder = (FeedBottomVideoHolder) holder;
                // Video ads at index 0 or 1, or not found (-1), start playing as soon as they
                // attach, without waiting for a scroll stop.
                if(mPresenter.getList().indexOf(viewHolder.adEntity) <= 1) {
                    playAd(viewHolder);
                }
            } else if (holder instanceof FeedLeftImageHolder) {
                mPresenter.requestFeedAd(false);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        //补个广告的判断
        if (holder instanceof InnerViewHolder) {
            InnerViewHolder viewHolder = (InnerViewHolder) holder;
            // Releases the video player when the video it is playing scrolls off.
            if (mPlayerModel != null && mPlayerModel.checkPlaying(viewHolder.mMediaInfo.getVideo_id())) {
                mPlayerModel.release();
            }
        }

        // Likewise releases the ad player when its ad leaves the window.
        if (holder instanceof FeedBottomVideoHolder) {
            FeedBottomVideoHolder h = (FeedBottomVideoHolder) holder;
            if (mPlayerAdModel != null && mPlayerAdModel.isPlaying(h.adEntity)) {
                mPlayerAdModel.release();
            }
        }
    }


    @Override
    public void setPresenter(FeedContract.Presenter presenter) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // isResume is one of the four conditions in isPageShow, so it must be set before
        // resumePlayer checks it.
        isResume = true;
        resumePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        pausePlayer();
    }

    /**
     * 在 viewpager 中 tab 切换的时候被调用，只与 viewpager 有关
     *
     * @param isVisibleToUser 是否展示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Needs isVisible(), meaning the view is already added; the load is posted to run later,
        // but the flag is set at once so repeated hints do not queue a second load.
        if (isVisibleToUser && isVisible() && !mIsDataInited) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.onCreate();
                }
            });
            mIsDataInited = true;
        }
        // Re-evaluates playback every time the hint changes.
        if (!isPageShow()) pausePlayer();
        else resumePlayer();


        if(isVisibleToUser){
            // 上报可见当前页面的视频
            if(mManager != null){
                int first = mManager.findFirstVisibleItemPosition();
                int last = mManager.findLastVisibleItemPosition();
                // Only reports when more than one item is visible (first < last); for example,
                // first 3, last 6 and a list of size 6 reports indices 3 to 5.
                if(first  >= 0 && last >= 0 && first < last){
                    // the footer's position is past the list's end
                    for (int i = first; i <= last && i < mPresenter.getList().size(); i++) {
                        if(mPresenter.getList().get(i) instanceof MediaInfo){
                            MediaInfo mediaInfo = (MediaInfo) mPresenter.getList().get(i);
                            YLReport.instance().reportVideoShow(mediaInfo);
                        }
                    }
                }
            }
        }
    }



    //和 viewpager 没关系，掌控 fragment 是否可见 。 解决当全屏被启动的时候，fragment 也会初始化播放，影响声音
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracked separately from the ViewPager hint; both feed isPageShow.
        mIsHidden = hidden;
        if (hidden) pausePlayer();
        else resumePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a recreated view loads its data again.
        mIsDataInited = false;
        releasePlayer();
        if (mPresenter.getList() != null) {
            for (Object o: mPresenter.getList()) {
                // Express ads held in the list are destroyed along with the view.
                if (o instanceof TTNativeExpressAd) {
                    TTNativeExpressAd ad = (TTNativeExpressAd) o;
                    ad.destroy();
                }
            }
        }
    }

    private boolean isPageShow() {
        // Playback may resume only when the fragment is resumed, tab-visible, added and not
        // hidden.
        return isResume && isVisibleToUser && isVisible() && !mIsHidden;
    }

    @Override
    public void showError(LoadingView.Type type) {
        // Stops the pull-to-refresh spinner first. An empty list gets the full-page error,
        // defaulting to NONET when type is null; otherwise the list stays visible and only the
        // footer shows a network error.
        mRefreshLayout.setRefreshing(false);
        if (mLoadingView == null || mPresenter == null) return;

        if (mPresenter.getList() == null || mPresenter.getList().isEmpty()) {
            mRefreshLayout.setVisibility(View.GONE);
            mLoadingView.show(type == null ? LoadingView.Type.NONET : type);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE); // 这两行不能少
            mLoadingView.dismiss();
            mLoadMoreView.show(LoadMoreView.Type.NONET);
        }
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void notifyDataChanged() {
        // Shows the list, then posts notifyDataSetChanged to the handler so it runs after the
        // current message.
        if (mLoadingView == null || mLoadMoreAdapter == null) return;

        mRefreshLayout.setVisibility(View.VISIBLE);
        mLoadingView.dismiss();
        mRefreshLayout.setRefreshing(false);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadMoreAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyItemChange(final int position) {
        if (mRecyclerView == null) {
            return;
        }
        // RecyclerView rejects item notifications while it is computing a layout, so in that case
        // the change is posted to run afterwards.
        if (!mRecyclerView.isComputingLayout()) {
            mLoadMoreAdapter.notifyItemChanged(position);
        } else {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    public void refresh() {
        // Pull-to-refresh passes clearData false and refresh true, so the current list stays on
        // screen while loading.
        mPresenter.loadData(false, true);
    }

    private void play(InnerViewHolder holder) {
        releasePlayer();
        // Any running video or ad player is released before the new player is bound to this
        // holder's layouts.
        mPlayerModel = new PlayerModel(holder.mPlayerLayout, holder.mStillLayout);
        mPlayerModel.play(holder.mMediaInfo, FeedConfig.getInstance().getCallback());
    }

    public PlayerModel getPlayerModel() {
        return mPlayerModel;
    }

    private void playAd(FeedBottomVideoHolder viewHolder) {
        // Returns if this same ad is already playing, so it is not restarted.
        if (mPlayerAdModel != null && mPlayerAdModel.isPlaying(viewHolder.adEntity)) return;
        releasePlayer();
        mPlayerAdModel = new PlayerAdModel(viewHolder.layoutPlayer, viewHolder.layoutStub,
                viewHolder.layoutStill);
        mPlayerAdModel.play(viewHolder.adEntity);
    }

    private void releasePlayer() {
        if (mPlayerModel != null) mPlayerModel.release();
        if (mPlayerAdModel != null) mPlayerAdModel.release();
    }

    private void pausePlayer() {
        if (mPlayerModel != null) mPlayerModel.pause();
        if (mPlayerAdModel != null) mPlayerAdModel.pause();
    }

    private void resumePlayer() {
        // Each resume path goes through this check, so a hidden, paused or background fragment
        // stays paused.
        if (!isPageShow()) return;
        if (mPlayerModel != null) mPlayerModel.resume();
        if (mPlayerAdModel != null) mPlayerAdModel.resume();
    }

    public boolean canBack() {
        // With no video player, back is always allowed; otherwise the player decides.
        if (mPlayerModel == null) return true;
        return mPlayerModel.canBack();
    }
}
