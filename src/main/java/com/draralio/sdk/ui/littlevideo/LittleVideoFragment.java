/*
 * Hosts a vertically paged, full-screen video feed: a RecyclerView with a PagerSnapHelper shows
 * one item per page, and a MultiAdapter wrapped in a LoadMoreAdapter renders video items and ad
 * items from the presenter's list. The presenter owns that list and its loading, and calls back
 * into this view to notify changes, report errors and play pages. Whenever a page settles, play
 * releases the current PlayerModel and, after a short delay, builds a new one on that page's view
 * holder. Resume, hidden and user-visibility changes pause or resume it, and isPageShow gates all
 * of them. Settled scrolls also report swipe events using the task, cp and video ids saved at the
 * last start, while ad items are requested as nearby video pages attach and are removed when no ad
 * arrives.
 */
package com.draralio.sdk.ui.littlevideo;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.common.util.ToastUtil;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.player.PlayerView;
import com.draralio.sdk.player.UserCallback;
import com.draralio.sdk.player.core.HttpProxy;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.report.UserEvent;
import com.draralio.sdk.report.UserPage;
import com.draralio.sdk.report.YLReport;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.core.littlevideo.LittleVideoAdViewHolder;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.comment.CommentManagerHelper;
import com.draralio.sdk.ui.comment.FragmentUtil;
import com.draralio.sdk.ui.comment.list.CommentFragment;
import com.draralio.sdk.ui.configs.LittleVideoConfig;
import com.draralio.sdk.ui.configs.ShareCallback;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.uibase.ui.BaseFragment;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreAdapter;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreView;
import com.draralio.sdk.uibase.ui.adapter.MultiAdapter;
import com.draralio.sdk.uibase.ui.widget.LoadingView;
import com.draralio.sdk.uibase.util.UiUtil;
import com.draralio.sdk.user.YLUser;

import java.util.ArrayList;
import java.util.List;

/**
 * View side of LittleVideoContract; it also receives attach and detach events for adapter items,
 * which drive like-state refresh and ad requests.
 */
public class LittleVideoFragment extends BaseFragment implements LittleVideoContract.View, MultiAdapter.OnViewWindowListener {

    public static final String TAG = LittleVideoFragment.class.getSimpleName();

    /**
     * Built in onActivityCreated rather than through setPresenter; several listeners cast it to
     * LittleVideoPresenter without a check, so another Presenter implementation would throw
     * ClassCastException there.
     */
    public LittleVideoContract.Presenter mPresenter;

    public RecyclerView mRecycler;
    public LinearLayoutManager mLayoutManager;
    public MultiAdapter mAdapter;
    public LoadMoreAdapter mLoadMoreAdapter;
    public LoadMoreView mLoadMoreView;
    public LoadingView mLoadingView;
    public SwipeRefreshLayout mRefreshLayout;
    /**
     * Container that the comment list fragment is placed into; it is made visible when a comment
     * button is clicked.
     */
    public View mCommentParent;
    /**
     * Created in onActivityCreated; notifyDataChanged posts through it, so that callback must not
     * arrive before then.
     */
    public Handler mHandler;
    public UserCallback mUserCallback;
    public ShareCallback mShareCallback;
    public Context mContext;
    /**
     * Combined with Fragment.isVisible() in isPageShow; isVisibleToUser starts true so a fragment
     * never given a user-visible hint still counts as visible.
     */
    public boolean isResume;
    public boolean isVisibleToUser = true;
    public boolean mIsHidden;

    /**
     * The single active player; null until the first delayed start in play succeeds, then replaced
     * on each later start.
     */
    public PlayerModel mPlayerModel;
    /**
     * Adapter index of the page last passed to play; it starts at 0, and onNoAD decrements it when
     * an item above it is removed.
     */
    public int mCurrentPosition;
    /**
     * The list the fragment started with, as handed to the presenter in onActivityCreated.
     */
    public ArrayList mOldList;


    /**
     * swipeNum counts swipe reports for this fragment instance; lastPosition and lastTop hold the
     * previous settled position and view top used to decide the swipe direction.
     */
    public int swipeNum = 0;
    public int lastPosition = 0;
    public int lastTop = 0;

    public static LittleVideoFragment newInstance() {
        return new LittleVideoFragment();
    }

    /**
     * The "list" argument is read back in onActivityCreated, but only when FROM_PAGE is not
     * "CpDetailActivity".
     */
    public static Fragment newInstance(ArrayList mediaInfoList) {
        Fragment fragment = new LittleVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", mediaInfoList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With FROM_PAGE set to "CpDetailActivity", onActivityCreated ignores the "list" argument and
     * copies the list from LittleVideoActivity's static fields instead.
     */
    public static Fragment newInstance(ArrayList mediaInfoList, String pageFrom) {
        Fragment fragment = new LittleVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", mediaInfoList);
        bundle.putString("FROM_PAGE",pageFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(LittleVideoContract.Presenter presenter) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViews runs first because initListener attaches listeners to the adapters, views and
        // layout manager it creates.
        View view = inflater.inflate(R.layout.yl_fragment_little_video, container, false);
        initViews(view);
        initListener();

        // Posted so it runs after layout, when the root view has a real size; the fragment size in
        // dp becomes the little-video ad size only when no ad width is configured (first entry
        // below 1) and both dimensions are non-zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (LittleVideoConfig.getInstance().getAdSize()[0] < 1
                        && view.getWidth() != 0
                        && view.getHeight() != 0) {
                    YLUIConfig.getInstance().setlittleAdSize(UiUtil.px2dip(view.getContext(),view.getWidth()),UiUtil.px2dip(view.getContext(),view.getHeight()));
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new Handler();
        // The attached context is cast to Activity, so this fragment must be hosted directly by an
        // Activity.
        mPresenter = new LittleVideoPresenter((Activity) mContext,this);
        // Defaults to an empty string so the equals checks below work when no FROM_PAGE argument
        // was given.
        String from = "";
        if (getArguments() != null) {
            String pageFrom = getArguments().getString("FROM_PAGE");
            if (pageFrom != null) {
                from = pageFrom;
            }
            // Detail-page entry: refresh is disabled and the list is copied from
            // LittleVideoActivity.videoList; addAll copies references, so setPrid changes the same
            // MediaInfo objects that the activity's list holds.
            if (from.equals("CpDetailActivity")) {
                mRefreshLayout.setEnabled(false);
                ArrayList list = new ArrayList();
                list.addAll(LittleVideoActivity.videoList);
                mOldList = list;
                mPresenter.setList(mOldList);
                for (Object item :
                        list) {
                    if (item instanceof MediaInfo) {
                        ((MediaInfo) item).setPrid("10");
                    }
                }

                // Hands the activity's static page number and cp id to the presenter so loading
                // continues from the detail page's state.
                if (mPresenter instanceof LittleVideoPresenter) {
                    ((LittleVideoPresenter) mPresenter).setPageFrom(from);
                    ((LittleVideoPresenter) mPresenter).setNowPage(LittleVideoActivity.nowPage);
                    ((LittleVideoPresenter) mPresenter).setCpId(LittleVideoActivity.cpId);
                }
            } else {
                // The instanceof test also excludes null; if the argument is missing or not an
                // ArrayList, the presenter keeps whatever list it already has.
                Object argList = getArguments().get("list");
                if (argList != null && argList instanceof ArrayList) {
                    mOldList = (ArrayList) argList;
                    mPresenter.setList(mOldList);
                }
            }

        }

        // The adapter is bound to the presenter's list and the LoadMoreAdapter wrapper is what the
        // RecyclerView sees, so item positions include the footer handling.
        mAdapter.set(mPresenter.getList());
        mRecycler.setAdapter(mLoadMoreAdapter);

        if (mPresenter instanceof LittleVideoPresenter) {
            if (from.equals("CpDetailActivity")) {

                // Jumps without animation to the page opened on the detail screen; play is posted
                // so the jump has been laid out and the view holder exists when play looks it up.
                mRecycler.scrollToPosition(LittleVideoActivity.nowPosition);
                mLoadingView.dismiss();
                mRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(LittleVideoActivity.nowPosition, false);
                    }
                });
            }
        }

        // Initial load; retry and refresh() use the same (true, true) arguments, pull-to-refresh
        // uses (false, true) and load-more uses (false, false).
        mPresenter.loadData(true, true);
    }

    private void initListener() {
        mAdapter.setViewWindowListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(false, true);
            }
        });


        // Tapping the load-more footer switches it to the loading state before asking for the next
        // page.
        mLoadMoreView.setClickLisener(new LoadMoreView.ClickListener() {
            @Override
            public void onClick() {
                mLoadMoreView.show(LoadMoreView.Type.LOADING);
                mPresenter.loadData(false, false);
            }
        });

        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mLoadingView.show();
                mPresenter.loadData(true, true);
            }
        });

        // noData treats a null or empty list alike; the adapter's preload distance is set to 2
        // items in initViews.
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public boolean hasMoreData() {
                return mPresenter.hasMoreData();
            }

            @Override
            public boolean noData() {
                return mPresenter.getList() == null || mPresenter.getList().size() <= 0;
            }

            @Override
            public void onLoadMoreRequested() {
                mPresenter.loadData(false,false);
            }

            @Override
            public void load(int type) {
                // Type 1 shows the loading footer, 2 the no-data footer, 3 hides it; any other
                // value leaves the footer unchanged.
                switch (type) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                    case 3:
                        mLoadMoreView.dismiss();
                        break;
                }
            }
        });

        // A tap on a video page toggles pause and resume and shows the play icon while paused;
        // taps on ad pages, or while CommentManagerHelper.canBack returns false, are ignored.
        mAdapter.setOnItemClickListener(new MultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                if (!(holder instanceof LittleVideoViewHolder.InnerViewHolder)) {
                    return ;
                }
                if (!CommentManagerHelper.canBack(getFragmentManager())) {
                    return;
                }
                LittleVideoViewHolder.InnerViewHolder viewHolder = (LittleVideoViewHolder.InnerViewHolder) holder;

                if (mPlayerModel != null && viewHolder.play != null) {
                    if (mPlayerModel.isPlaying()) {
                        viewHolder.play.setVisibility(View.VISIBLE);
                        mPlayerModel.pause();
                    } else {
                        viewHolder.play.setVisibility(View.GONE);
                        mPlayerModel.resume();
                    }
                }
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle: the fully visible page is played after the snap has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            int position = mLayoutManager.findLastCompletelyVisibleItemPosition();
                            play(position, true);
                        }
                    });
                    // Runs before the posted play above, so the report below carries the task, cp
                    // and video ids of the video being left; nowTaskID is cleared afterwards, so
                    // each started video yields at most one swipe report.
                    if (mCurrentPosition >= 0 && mCurrentPosition < mPresenter.getList().size()) {
                        if (TextUtils.isEmpty(nowTaskID)) {
                            return ;
                        }
                        // Direction by position: for example, lastPosition 3 and position 4 give
                        // SWIPE_NEXT and reset lastTop to 0, while position 2 gives SWIPE_PRE and
                        // sets lastTop to 1.
                        int position = mLayoutManager.findLastVisibleItemPosition();

                        // swipeNum is incremented before the direction is known, so the first
                        // report carries 1, and the early return below still counts that swipe.
                        UserEvent userEvent = UserEvent.SWIPE_NEXT;
                        swipeNum++;
                        if (position > lastPosition) {
                            userEvent = UserEvent.SWIPE_NEXT;
                            lastTop = 0;
                        } else if (position < lastPosition){
                            userEvent = UserEvent.SWIPE_PRE;
                            lastTop = 1;
                        } else {
                            // Same position as before: a top greater than lastTop means the page
                            // was pulled down, giving SWIPE_PRE, but a lastTop of 0 forces
                            // SWIPE_NEXT; the view's top is then kept for the next comparison.
                            View view = mLayoutManager.findViewByPosition(position);
                            if (view == null) {
                                return ;
                            }
                            int top = view.getTop();
                            if (top > lastTop) {
                                userEvent = UserEvent.SWIPE_PRE;
                            } else {
                                userEvent = UserEvent.SWIPE_NEXT;
                            }

                            if (lastTop == 0) {
                                userEvent = UserEvent.SWIPE_NEXT;
                            }
                            lastTop = top;
                        }

                        // Position is saved only when a report is sent, so a swipe that hits the
                        // early returns above is compared with the older position next time.
                        lastPosition = position;
                        YLReport.instance().reportUserEvent(UserPage.PPLAY,userEvent,nowTaskID,cpID,nowVideoID,swipeNum);

                        nowTaskID = "";
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    private void initViews(View view) {
        mCommentParent = view.findViewById(R.id.parent_comment);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecycler = view.findViewById(R.id.rv_video);
        // PagerSnapHelper stops each fling on exactly one item, and prefetch keeps 2 items ready
        // so the next page is already bound when it snaps in.
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setHasFixedSize(true);
        mLayoutManager.setItemPrefetchEnabled(true);
        mLayoutManager.setInitialPrefetchItemCount(2);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecycler);
        mLoadingView = view.findViewById(R.id.loading_view);
        mLoadingView.dismiss();

        mAdapter = new MultiAdapter();
        // A view holder supplied through LittleVideoConfig replaces the default; the listeners
        // below are set on whichever one is used.
        LittleVideoViewHolder viewHolder = LittleVideoConfig.getInstance().getViewHolder();
        if (viewHolder == null) {
            viewHolder = new LittleVideoViewHolder();
        }
        viewHolder.setLayoutManager(mLayoutManager);
        viewHolder.setCommentListener(new LittleVideoViewHolder.LittleVideoCommentListener() {
            @Override
            public void onClickComment(MediaInfo mediaInfo) {
                // Shows the comment container and replaces its content with a CommentFragment for
                // this video id, using the comment type from LittleVideoConfig.
                mCommentParent.setVisibility(View.VISIBLE);
                CommentFragment commentFragment = CommentFragment.newInstance(mediaInfo.getVideo_id());
                commentFragment.setCommentType(LittleVideoConfig.getInstance().getCommentType().getValue());
                FragmentUtil.replace(R.id.parent_comment, getFragmentManager(), commentFragment);
            }
        });

        viewHolder.setOnLikeViewListener(new LittleVideoViewHolder.OnLikeViewListener() {
            @Override
            public void onDoubleClick(final MediaInfo mediaInfo,final LittleVideoViewHolder.InnerViewHolder viewHolder, final int position) {
                // Double tap reports first; logged-out users get only a local like that never
                // unlikes, raising the count by 1 and caching the entry in MemoryCache by video
                // id, while logged-in users go through the presenter.
                if (mediaInfo == null) {
                    return;
                }

                String cpId = mediaInfo.getProvider() == null ? "" : mediaInfo.getProvider().getId();
                YLReport.instance().reportUserEvent(UserPage.PPLAY,UserEvent.DOUBLE_CLICK_PLAYER,mediaInfo.getTaskID(),cpId,mediaInfo.getVideo_id(),0);
                if (!YLUser.getInstance().isLogin()) {
                    if (!mediaInfo.isLike()) {
                        mediaInfo.setIsLike(1);
                        mediaInfo.setLike_num(mediaInfo.getLike_num() + 1);
                        viewHolder.updateInfo(mediaInfo);
                        MemoryCache.getInstance().put(mediaInfo.getVideo_id(), mediaInfo);
                    }

                } else {
                    ((LittleVideoPresenter) mPresenter).likeVideo(mediaInfo, position, new LittleVideoModel.LikeCallBack() {
                        @Override
                        public void likeCallBack(int position, MediaInfo info) {
                            viewHolder.updateInfo(info);

                            MemoryCache.getInstance().put(info.getVideo_id(), info);
                        }
                    });
                }
            }

            @Override
            public void onSingleClick(RecyclerView.ViewHolder holder, int position) {
                if (!(holder instanceof LittleVideoViewHolder.InnerViewHolder)) {
                    return ;
                }
                if (!CommentManagerHelper.canBack(getFragmentManager())) {
                    return;
                }
                LittleVideoViewHolder.InnerViewHolder viewHolder = (LittleVideoViewHolder.InnerViewHolder) holder;
                if (mPlayerModel != null && viewHolder.play != null) {
                    if (mPlayerModel.isPlaying()) {
                        viewHolder.play.setVisibility(View.VISIBLE);
                        mPlayerModel.pause();
                    } else {
                        viewHolder.play.setVisibility(View.GONE);
                        mPlayerModel.resume();
                    }
                }
                String cpId = viewHolder.mediaInfo.getProvider() == null ? "" : viewHolder.mediaInfo.getProvider().getId();
                YLReport.instance().reportUserEvent(UserPage.PPLAY,UserEvent.CLICK_PLAYER,viewHolder.mediaInfo.getTaskID(),cpId,viewHolder.mediaInfo.getVideo_id(),0);
            }
        });

        viewHolder.setHeartListener(new LittleVideoViewHolder.LittleVideoLikeListener() {
            @Override
            public void onClickLike(MediaInfo mediaInfo,final LittleVideoViewHolder.InnerViewHolder viewHolder,final int position) {
                if (mediaInfo == null) {
                    return;
                }
                // Optimistic update: a fresh MediaInfo carrying only the toggled like state, the
                // adjusted count and the comment count is shown at once, for example liked with 10
                // becomes unliked with 9; the passed mediaInfo itself is not changed here.
                MediaInfo changeLastInfo = new MediaInfo();
                if (mediaInfo.isLike()) {
                    changeLastInfo.setIsLike(0);
                    changeLastInfo.setLike_num(mediaInfo.getLike_num() - 1);
                } else {
                    changeLastInfo.setIsLike(1);
                    changeLastInfo.setLike_num(mediaInfo.getLike_num() + 1);
                }
                changeLastInfo.setComment_num(mediaInfo.getComment_num());

                // The presenter's callback below then replaces this preview with the info it
                // returns and caches that info in MemoryCache.
                viewHolder.updateInfo(changeLastInfo);

                ((LittleVideoPresenter) mPresenter).likeVideo(mediaInfo,position, new LittleVideoModel.LikeCallBack() {
                    @Override
                    public void likeCallBack(int position, MediaInfo info) {
                        viewHolder.updateInfo(info);
                        MemoryCache.getInstance().put(info.getVideo_id(), info);
                    }
                });
            }
        });

        // Two item types are registered: video pages and ad pages; the LoadMoreAdapter wraps them
        // with the footer view.
        mAdapter.register(viewHolder);

        mAdapter.register(new LittleVideoAdViewHolder());

        mLoadMoreView = new LoadMoreView(mContext);
        mLoadMoreAdapter = new LoadMoreAdapter(mAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
    }


    @Override
    public void showError(LoadingView.Type type) {
        // Null-checked because the presenter can report an error before the views exist.
        if (mLoadingView == null) {
            return;
        }
        mRecycler.setVisibility(View.VISIBLE);
        mRefreshLayout.setRefreshing(false);
        // A null type is handled as NONET, which also triggers the toast at the end.
        if (null == type) {
            type = LoadingView.Type.NONET;
        }
        // When items are already shown, a network failure only changes the footer so the list
        // stays usable; otherwise the full-screen LoadingView takes over and hides the list unless
        // the type is DISMISS.
        if (!mPresenter.getList().isEmpty() && LoadingView.Type.NONET == type) {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
        } else {
            mLoadingView.show(type);
            if (!LoadingView.Type.DISMISS.equals(type)) {
                mRecycler.setVisibility(View.GONE);
            }
        }
        if (LoadingView.Type.NONET == type) {
            ToastUtil.show(mContext,com.draralio.sdk.ui.R.string.yl_ub_fail_data);
        }
    }

    @Override
    public void notifyDataChanged() {
        if (mRefreshLayout == null) {
            return ;
        }
        mRefreshLayout.setRefreshing(false);
        // Posted so the notification runs on a later loop turn, after the current callback, and on
        // the wrapper so the footer is rebound too.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadMoreAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyItemChange(final int position) {
        if (mRecycler == null) {
            return ;
        }
        // RecyclerView throws IllegalStateException when notified while it computes a layout, so
        // in that case the notification is posted to run afterwards; the insert, remove and range
        // methods below follow the same pattern.
        if (!mRecycler.isComputingLayout()) {
            mLoadMoreAdapter.notifyItemChanged(position);
        } else {
            mRecycler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreAdapter.notifyItemChanged(position);
                }
            });
        }

    }

    @Override
    public void notifyItemInsert(final int position) {
        if (mRecycler == null) {
            return ;
        }
        if (!mRecycler.isComputingLayout()) {
            mLoadMoreAdapter.notifyItemInserted(position);
        } else {
            mRecycler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreAdapter.notifyItemInserted(position);
                }
            });
        }
    }

    public void notifyItemRemove(final int position) {
        if (mRecycler == null) {
            return ;
        }
        if (!mRecycler.isComputingLayout()) {
            mLoadMoreAdapter.notifyItemRemoved(position);
        } else {
            mRecycler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreAdapter.notifyItemRemoved(position);
                }
            });
        }
    }

    @Override
    public void notifyItemRangeInsert(final int start, final int count) {
        if (mRecycler == null) {
            return ;
        }
        if (!mRecycler.isComputingLayout()) {
            mLoadMoreAdapter.notifyItemRangeChanged(start,count);
        } else {
            mRecycler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreAdapter.notifyItemRangeChanged(start,count);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof LittleVideoViewHolder.InnerViewHolder) {
            // Refreshes the like state of the attached page from the MediaInfo stored as the heart
            // view's tag and updates the holder when the presenter answers.
            final LittleVideoViewHolder.InnerViewHolder viewHolder = (LittleVideoViewHolder.InnerViewHolder) holder;
            //状态更新
            ((LittleVideoPresenter) mPresenter).checkLike((MediaInfo) viewHolder.heart.getTag(), holder.getAdapterPosition(), new LittleVideoModel.LikeCallBack() {
                @Override
                public void likeCallBack(int position, MediaInfo info) {
                    viewHolder.updateInfo(info);
                }
            });

            //预加载第一个及下一个位置的广告
            int position = mPresenter.getList().indexOf(viewHolder.mediaInfo);
            // Examples: a video at index 1 requests index 0 and index 2; one at index 3 requests
            // only index 4; an entry not found (index -1) requests index 0.
            if (position <= 1) {
                requestNextAd(0);
            }
            requestNextAd(position +1);

            // A video whose extra entity is an AdEntity also triggers the presenter's text ad
            // request for that entity.
            if(viewHolder.mediaInfo.getExtraEntity() instanceof AdEntity) {
                mPresenter.requestTextAd((AdEntity) viewHolder.mediaInfo.getExtraEntity());
            }
        }

        // Attaching an ad page asks the presenter for a feed ad with false as its flag.
        if(holder instanceof LittleVideoAdViewHolder.InnerViewHolder) {
            mPresenter.requestFeedAd(false);
        }
    }

    private void requestNextAd(int position) {
        // Out-of-range positions are ignored, and only AdEntity items at that position lead to a
        // feed ad request.
        if (position >= mPresenter.getList().size()) {
            return ;
        }
        if (position < 0) {
            return ;
        }
        Object object = mPresenter.getList().get(position);
        if (object != null && object instanceof  AdEntity) {
            mPresenter.requestFeedAd((AdEntity) object);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    private boolean isPageShow() {
        // Playing is allowed only while resumed, user-visible, attached and visible, and not
        // hidden.
        return isResume && isVisibleToUser && isVisible() && !mIsHidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // Pager visibility changes can arrive before onResume; isResume is then false, so
        // resumePlayer does nothing and only the pause applies.
        if (!isPageShow()) {
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        if (hidden) {
            // Hiding clears the player's need-play flag before pausing; onPause does the same, and
            // showing again resumes only when isPageShow holds.
            if (mPlayerModel != null) {
                mPlayerModel.setNeedPlay(false);
            }
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        resumePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (mPlayerModel != null) {
            mPlayerModel.setNeedPlay(false);
        }
        pausePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player and destroys every native express ad object held as an AdEntity's
        // load, so ads loaded for this list are cleaned up with the view.
        releasePlayer();

        if (mPresenter.getList() != null) {
            for (Object entity:
                    mPresenter.getList()) {
                if (entity!= null && entity instanceof AdEntity) {
                    Object tt = ((AdEntity) entity).getLoad();
                    if (tt != null && tt instanceof TTNativeExpressAd) {
                        ((TTNativeExpressAd) tt).destroy();
                    }
                }
            }
        }
    }

    private void resumePlayer() {
        if (!isPageShow()) {
            return;
        }
        // Without a player, play(0, false) is used; with mCurrentPosition still 0, its delayed
        // step replaces 0 with the last completely visible item.
        if (mPlayerModel != null) {
            mPlayerModel.resume();
        } else {
            play(0, false);
        }
    }


    /**
     * Multiplies the 50 ms start delay in play; it is 50 ms with the value 1 set here and after
     * each successful start.
     */
    public int retryCount = 1;
    /**
     * Ids of the video last started: nowTaskID and cpID feed the swipe report, nowVideoID blocks
     * restarting the same video, and lastVideoID blocks replaying it while playing.
     */
    public String nowTaskID = "";
    public String cpID = "";
    public String nowVideoID = "";
    public String lastVideoID = "";

    @Override
    public void play(final int position,  boolean isManual) {
        if (!isPageShow()) {
            return ;
        }

        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Positions at or past the list end, including those of the load-more footer, are ignored.
        if (mPresenter.getList().size() <= position) {
            return;
        }

        // Same position and the same MediaInfo object already handed to the player means nothing
        // to do.
        if (mCurrentPosition == position) {
            if (mPresenter.getList().size() <= mCurrentPosition) {
                return;
            }
            //同一个Data 已交给播放器 则返回
            Object object = mPresenter.getList().get(mCurrentPosition);
            if (object instanceof MediaInfo) {
                if (mPlayerModel != null && mPlayerModel.getLastMediaInfo() == object) {
                    return;
                }
            }
        }

        // The index is updated before the lastVideoID check, so it moves even when the call
        // returns early because that video is still playing.
        mCurrentPosition = position;

        Object object = mPresenter.getList().get(mCurrentPosition);
        if (object instanceof  MediaInfo) {
            if (lastVideoID.equals(((MediaInfo) object).getVideo_id())) {
                if (mPlayerModel != null && mPlayerModel.isPlaying()) {
                    return;
                }
            }
            lastVideoID = ((MediaInfo) object).getVideo_id();
        }
        // The old player is released right away, while the new one starts only after the delay, so
        // no two players run at once.
        releasePlayer();

        mRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // If the page stopped showing during the delay, lastVideoID is cleared so a later
                // play of the same video is not blocked.
                if (!isPageShow()) {
                    lastVideoID = "";
                    return ;
                }
                // Position 0 is replaced by the last completely visible item, which covers
                // resumePlayer's play(0) after the list has scrolled.
                if (mCurrentPosition == 0) {
                    RecyclerView.LayoutManager manager = mRecycler.getLayoutManager();
                    if (manager != null) {
                        mCurrentPosition = ((LinearLayoutManager)manager).findLastCompletelyVisibleItemPosition();
                    }
                }

                // Looks up by adapter position first and falls back to layout position when no
                // holder is found.
                RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(mCurrentPosition);
                if (holder == null) {
                    holder = mRecycler.findViewHolderForPosition(mCurrentPosition);
                }

                if (holder instanceof LittleVideoViewHolder.InnerViewHolder) {
                    final LittleVideoViewHolder.InnerViewHolder viewHolder = (LittleVideoViewHolder.InnerViewHolder) holder;
                    final MediaInfo mediaInfo = viewHolder.mediaInfo;

                    // The same video is never handed to a new player twice while a player still
                    // holds it; once released (refresh, view rebuilt) it is played again.
                    if (nowVideoID.equals(mediaInfo.getVideo_id())
                            && mPlayerModel != null && mPlayerModel.mPlayerView != null) {
                        return ;
                    }
                    // Each start builds a new PlayerModel on this holder's player and still
                    // layouts and forwards mobile-network notices to the holder.
                    mPlayerModel = new PlayerModel(viewHolder.playerLayout,viewHolder.stillLayout);
                    mPlayerModel.setOnMobileListener(new PlayerView.OnMobileListener() {
                        @Override
                        public void isMobileShow(boolean isMobile) {
                            viewHolder.isMobileShow(isMobile);
                        }
                    });
                    // The task id returned by play is stored on the MediaInfo and in nowTaskID,
                    // where the swipe report and later events read it.
                    nowTaskID = mPlayerModel.play(mediaInfo, new InnerUserCallback(viewHolder));
                    mediaInfo.setTaskID(nowTaskID);
                    if (mediaInfo.getProvider() != null) {
                        cpID = mediaInfo.getProvider().getId();
                    }
                    nowVideoID = mediaInfo.getVideo_id();
                    retryCount = 1;

                } else {
                    // A non-video page such as an ad clears nowVideoID, so the same video can
                    // start again after it.
                    nowVideoID = "";
                }
            }
        },retryCount * 50);

        // Runs at once, not after the delay, and for every call that passed the checks above.
        mPresenter.preload(position + 1);
    }

    /**
     * Player events go to the external UserCallback first; when it returns true, the handling
     * below is skipped.
     */
    public class InnerUserCallback implements UserCallback {

        public final LittleVideoViewHolder.InnerViewHolder holder;

        public InnerUserCallback(LittleVideoViewHolder.InnerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean event(final int code, PlayData playData, int pos) {
            boolean hook = mUserCallback != null ? mUserCallback.event(code, playData, pos) : false;
            if (hook) {
                return true;
            }
            // Per code: 6 shows the still layout and replays, 2 hides the play icon, 9 hides the
            // still layout, 11 may hide it and triggers preload, and 1 pauses when the page is not
            // shown; every other code is passed over.
            switch (code) {
                case 6:
                    if (mPlayerModel != null) {
                        holder.stillLayout.setVisibility(View.VISIBLE);
                        mPlayerModel.replay();
                    }
                    break;
                case 2:
                    holder.play.setVisibility(View.GONE);
                    break;
                case 9:
                    holder.stillLayout.setVisibility(View.GONE);
                    break;
                case 11:

                    // For event 11 the still layout is hidden only when getWhat() is
                    // MEDIA_INFO_VIDEO_RENDERING_START; a preload of the next video is tried on
                    // every event 11.
                    if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == playData.getWhat()) {
                        holder.stillLayout.setVisibility(View.GONE);
                    }
                    preloadNextVideo(playData);
                    break;
                case 1:
                    if (!isPageShow()) {

                        pausePlayer();
                    }
                    break;
            }
            // Returns false whenever the event reaches this switch, so the player's own handling
            // continues.
            return false;
        }
    }


    private void preloadNextVideo(PlayData data) {

        if (mCurrentPosition >= mPresenter.getList().size()) {
            return ;
        }

        if (data == null) {
            return ;
        }

        if (data.isHasPreload()) {
            return ;
        }

        // No preload until the reported current position reaches 2000, and only once per PlayData
        // thanks to the hasPreload flag set at the end.
        if (data.getCurrentPos() < 2000) {
            return ;
        }
        // Skips non-MediaInfo entries such as ads; for example, with [video, ad, video] and
        // current index 0, index 1 is skipped and index 2 is preloaded.
        Object nextObject = null;
        int nextPosition = mCurrentPosition+1;
        for (; nextPosition < mPresenter.getList().size(); nextPosition++) {
            nextObject = mPresenter.getList().get(nextPosition);
            if (nextObject == null || nextObject instanceof MediaInfo ) {
                break;
            }
        }

        // Nothing is preloaded when no video follows the current page.
        if (nextPosition >= mPresenter.getList().size()) {
            return ;
        }

        HttpProxy.getInstance().preLoad((MediaInfo) nextObject);
        data.setHasPreload(true);
    }

    private void releasePlayer() {
        if (mPlayerModel != null) {
            mPlayerModel.release();
        }
    }

    private void pausePlayer() {
        if (mPlayerModel != null) {
            mPlayerModel.pause();
        }
    }

    /**
     * Returns this so it can be chained after newInstance; the callback sees each player event
     * before this fragment does.
     */
    public LittleVideoFragment setUserCallBack(UserCallback userCallback) {
        mUserCallback = userCallback;
        return this;
    }

    //没有广告时移除该条目，必要时播放当前可见的视频
    @Override
    public void onNoAD(AdEntity adEntity) {
        List list = mPresenter.getList();
        int position = list.indexOf(adEntity);
        if (position < 0) {
            return ;
        }
        // Removing the ad at or below the current page can shift which video fills the screen, so
        // the last completely visible video is played; play returns early when it is the same
        // MediaInfo already playing.
        if (position >= mCurrentPosition) {
            list.remove(position);
            notifyItemRemove(position);

            int lastPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastPosition > - 1 && lastPosition < list.size() && list.get(lastPosition) instanceof  MediaInfo) {
                play(lastPosition , false);
            }
        } else {
            // Example: with the current page at 5 and the ad at 2 removed, the playing video moves
            // to index 4.
            list.remove(position);
            notifyItemRemove(position);
            // the page shown moved up by one with the removal
            mCurrentPosition--;
        }
    }

    public void playNext() {
        if (mLayoutManager == null || mPresenter == null) {
            return ;
        }

        // No-op on the last item, so nothing scrolls past the end of the list.
        if (mCurrentPosition + 1 >= mPresenter.getList().size()) {
            return ;
        }

        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        View view = mLayoutManager.findViewByPosition(firstPosition);
        if (view == null) {
            return ;
        }
        // Scrolls by the first visible view's bottom, which brings the next page to the top: 1920
        // px when fully shown, 1620 px if it was already scrolled up by 300; the idle listener
        // then plays it.
        int scrollDistance = view.getBottom();
        mRecycler.smoothScrollBy(0,scrollDistance, new AccelerateDecelerateInterpolator());
    }

    public void refresh() {
        if (mPresenter == null || mRefreshLayout == null) {
            return ;
        }
        // Shows the refresh spinner and repeats the initial load; it does nothing before the
        // presenter and views exist.
        mRefreshLayout.setRefreshing(true);
        mPresenter.loadData(true,true);
    }

    @Override
    public int getCurrentPosition() {
        return mCurrentPosition;
    }


}
