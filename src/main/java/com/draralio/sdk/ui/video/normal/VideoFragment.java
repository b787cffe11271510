/*
 * Shows a video detail page: a player sized to 16:9 on top, and below it a list of related videos
 * and ads headed by a block with the title, provider, like, comment and share entries.
 * onActivityCreated builds a VideoPresenter, gives it the MediaInfo from the arguments, builds
 * views and listeners, then asks it for data. The presenter answers through methods such as
 * updateCpViews, showError, setPraised and the notify methods, and its list is the one the
 * adapters render. Picking a related item, or the player's relate callback, reloads the page
 * through onNewIntent. Lifecycle callbacks pause, resume and release both the main player and the
 * single ad player.
 */
package com.draralio.sdk.ui.video.normal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.comment.VideoCommentEntity;
import com.draralio.sdk.player.PlayerView;
import com.draralio.sdk.player.UserCallback;
import com.draralio.sdk.player.controller.IBusiness;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.report.YLReport;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.core.feed.AdOnCreateViewHolderListener;
import com.draralio.sdk.ui.ad.core.feed.FeedBottomVideoHolder;
import com.draralio.sdk.ui.ad.core.feed.FeedLeftImageHolder;
import com.draralio.sdk.ui.ad.core.relate.PlayerAdModel;
import com.draralio.sdk.ui.ad.core.relate.RelateAdViewHolder;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.comment.CommentManagerHelper;
import com.draralio.sdk.ui.comment.CommentUtil;
import com.draralio.sdk.ui.comment.FragmentUtil;
import com.draralio.sdk.ui.comment.list.CommentFragment;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.PlayerConfig;
import com.draralio.sdk.ui.cp.CpDetailActivity;
import com.draralio.sdk.ui.video.BaseVideoFragment;
import com.draralio.sdk.uibase.ui.adapter.HeaderAndFooterAdapter;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreAdapter;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreView;
import com.draralio.sdk.uibase.ui.adapter.MultiAdapter;
import com.draralio.sdk.uibase.ui.widget.LoadingView;
import com.draralio.sdk.uibase.ui.widget.TryCatchLinearLayoutManager;
import com.draralio.sdk.uibase.util.ImageLoader;
import com.draralio.sdk.user.YLUser;

import java.io.Serializable;
import java.util.List;

/**
 * Registers itself as the item click and window attach listener of the inner MultiAdapter, so
 * onItemClick, onViewAttachedToWindow and onViewDetachedFromWindow receive events from the related
 * list rows.
 */
public class VideoFragment extends BaseVideoFragment implements MultiAdapter.OnItemClickListener, MultiAdapter.OnViewWindowListener {

    public PlayerView mPlayerView;
    public TextView mTvTitle;
    public TextView mTvCp;
    public TextView mTvPraise;
    public ImageView mIvPraise;
    public ImageView mCpImage;
    public View mView;
    public RecyclerView mRecyclerViewRelation;
    public LoadingView mRelateLoading;
    /**
     * Set true in onResume and false in onPause; resumePlayer reads it through isPageShow.
     */
    public boolean isResume = false;

    public VideoPresenter mPresenter;
    /**
     * Holds at most one ad player; it stays null until the first video ad plays, and playAd
     * releases the previous one before creating the next.
     */
    public PlayerAdModel mPlayerAdModel;
    /**
     * Outermost adapter: it wraps mHeaderAdapter, which wraps the MultiAdapter, so positions given
     * to it also count the header view.
     */
    public LoadMoreAdapter mAdapter;
    public LoadMoreView mLoadMoreView;
    /**
     * Starts as true; it is the second of the three conditions in isPageShow.
     */
    public boolean isVisibleToUser = true;
    public HeaderAndFooterAdapter mHeaderAdapter;

    public VideoFragment() {
    }

    /**
     * Must run after initViews, because every callback here uses mRelateLoading, mPlayerView,
     * mRecyclerViewRelation, mAdapter or mLoadMoreView, all assigned there.
     */
    private void initListeners() {
        mRelateLoading.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the same full request that onActivityCreated and onNewIntent make.
                mPresenter.requestData(true, true);
            }
        });
        mPlayerView.addUserCallback(new UserCallback() {
            @Override
            public boolean event(int what, PlayData playData, int progress) {
                // Each player event is first forwarded to the callback held by the base class,
                // when one is set, before the local check runs.
                if (mUserCallback != null) mUserCallback.event(what, playData, progress);
                if (what == 401) {
                    //当返回401的时候 自动退出。
                    getActivity().finish();
                }
                return false;
            }
        });
        // Waits for the first layout pass so the measured width is known, then fixes the height at
        // 9/16 of it; for example a width of 1080 gives 1080 * 9 / 16 = 607 after integer
        // division.
        mPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int playerWidth = mPlayerView.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = mPlayerView.getLayoutParams();
                layoutParams.width = playerWidth;
                layoutParams.height = layoutParams.width * 9 / 16;
                mPlayerView.setLayoutParams(layoutParams);
                // Removing the listener keeps the size from being recomputed on every later layout
                // pass.
                mPlayerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mPlayerView.setRelateListener(new IBusiness.RelateListener() {
            @Override
            public List<PlayData> getRelate() {
                // Returns null until the presenter has been created in onActivityCreated.
                return mPresenter == null ? null : mPresenter.getRelatePlayData();
            }

            @Override
            public void play(PlayData playData) {
                // Only the video id is carried over; onNewIntent hands this bare MediaInfo to the
                // presenter and re-requests all data.
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setVideo_id(playData.getVideoId());
                onNewIntent(mediaInfo);
            }
        });
        //视频上报
        mRecyclerViewRelation.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Reports a show each time a related video row is attached, so a row scrolled off
                // and back on is reported again; other holder types are not reported.
                RecyclerView.ViewHolder viewHolder = mRecyclerViewRelation.getChildViewHolder(view);
                if (viewHolder instanceof InnerViewHolder) {
                    YLReport.instance().reportVideoShow(((InnerViewHolder) viewHolder).mMediaInfo);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        mAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }

            @Override
            public boolean noData() {
                return false;
            }

            @Override
            public void load(int status) {
                // Maps the adapter's status codes onto the footer: 1 shows loading, 2 shows the
                // no-data state, 3 hides it, and any other value leaves it as it is.
                switch (status) {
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

            @Override
            public boolean hasMoreData() {
                // Defers to the presenter, so the footer follows the presenter's paging state.
                return mPresenter.hasMoreData();
            }
        });

    }

    @Override
    public void setPraised(MediaInfo mediaInfo) {
        // Returns early until getRelateHeader has assigned the like views; the argument must not
        // be null once they exist.
        if (mTvPraise == null) return;
        mTvPraise.setText(YLMathUtil.toRoundString(mediaInfo.getLike_num()));
        if (mediaInfo.isLike()) {
            mIvPraise.setImageResource(R.drawable.yl_ui_ic_video_praised);
        } else {
            mIvPraise.setImageResource(R.drawable.yl_ui_ic_video_praise);
        }
    }

    /**
     * Builds the list header and assigns mTvTitle, mTvCp, mCpImage, mTvPraise and mIvPraise, which
     * updateTitle and setPraised later use. The first layout is kept only when likes, share and
     * comments are all enabled; for example likes and share on with comment type 0 give a count of
     * 2 and the second layout.
     */
    private View getRelateHeader() {
        int layout = R.layout.yl_activity_video_header;
        int count = 0;
        if (FeedConfig.getInstance().isLikeShow()) count++;
        if (FeedConfig.getInstance().isShareShow()) count++;
        if (PlayerConfig.getInstance().getCommentType() > 0) count++;
        if (count < 3) {
            //布局改变
            layout = R.layout.yl_activity_video_header2;
        }

        // Inflating with a null parent means the root element's layout params are not applied at
        // this point.
        View view = LayoutInflater.from(getContext()).inflate(layout, null);
        mTvTitle = view.findViewById(R.id.ui_video_title);
        mTvCp = view.findViewById(R.id.ui_video_cp_name);
        mCpImage = view.findViewById(R.id.ui_video_cp_h);
        mCpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the provider from the presenter at click time, so it follows whichever
                // video is currently loaded.
                CpDetailActivity.start(getContext(), mPresenter.getMediaInfo().getProvider(), 1);
            }
        });
        View layoutComment = view.findViewById(R.id.layout_comment);
        CommentUtil.check(layoutComment, 1);
        mTvPraise = view.findViewById(R.id.tv_video_praise);
        mIvPraise = view.findViewById(R.id.iv_video_praise);

        layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the comment container in the fragment layout visible, then puts a comment
                // list fragment for the current video into it, using the configured comment type.
                mView.findViewById(R.id.parent_comment).setVisibility(View.VISIBLE);
                CommentFragment f = CommentFragment.newInstance(mPresenter.getMediaInfo().getVideo_id());
                f.setCommentType(PlayerConfig.getInstance().getCommentType());
                FragmentUtil.replace(R.id.parent_comment, getFragmentManager(), f);
            }
        });

        //关闭点赞
        View layoutPraise = view.findViewById(R.id.layout_praise);
        // The like entry is hidden when likes are switched off, but its click listener is attached
        // either way.
        if (!FeedConfig.getInstance().isLikeShow()) {
            layoutPraise.setVisibility(View.GONE);
        }
        layoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.praise();
            }
        });
        View layoutShare = view.findViewById(R.id.layout_share);
        if (FeedConfig.getInstance().isShareShow()) {
            layoutShare.setVisibility(View.VISIBLE);
        } else {
            layoutShare.setVisibility(View.GONE);
        }
        // Sharing does nothing unless a share callback has been set in PlayerConfig.
        view.findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerConfig.getInstance().getShareCallback() != null) {
                    PlayerConfig.getInstance().getShareCallback().onShare(getContext(), mPresenter.getMediaInfo());
                }
            }
        });

        return view;
    }

    /**
     * Needs mView from onCreateView and a created presenter, because the relation list reads the
     * presenter's list.
     */
    private void initViews() {
        mPlayerView = mView.findViewById(R.id.ui_player);
        initRelationRecycler();
    }

    /**
     * Stacks three adapters: MultiAdapter renders the presenter's list with the registered
     * holders, HeaderAndFooterAdapter adds the header from getRelateHeader, and LoadMoreAdapter
     * adds the footer view. When scrolling stops, checkVideoPlay looks for a video ad that can
     * start.
     */
    private void initRelationRecycler() {
        mRelateLoading = mView.findViewById(R.id.ui_relate_loading);
        mRecyclerViewRelation = mView.findViewById(R.id.ui_recycler_relation);

        mRecyclerViewRelation.setLayoutManager(new TryCatchLinearLayoutManager(getContext()));
        mRecyclerViewRelation.setHasFixedSize(true);
        MultiAdapter multiAdapter = new MultiAdapter();
        // The default holder supplied here is the left-image feed holder, and getList reads the
        // presenter's list on every call.
        multiAdapter.setOnCreateHolderListener(new AdOnCreateViewHolderListener() {
            @Override
            public RecyclerView.ViewHolder createDefaultHolder(ViewGroup parent) {
                return FeedLeftImageHolder.createViewHolder(parent);
            }

            @Override
            public List getList() {
                return mPresenter.getList();
            }
        });
        multiAdapter.register(new com.draralio.sdk.ui.video.normal.MediaDetailViewHolder());
        multiAdapter.register(new RelateAdViewHolder());
        multiAdapter.set(mPresenter.getList());
        multiAdapter.setOnItemClickListener(this);
        multiAdapter.setViewWindowListener(this);
        mHeaderAdapter = new HeaderAndFooterAdapter(multiAdapter);
        mHeaderAdapter.addHeaderView(getRelateHeader());

        mLoadMoreView = new LoadMoreView(getContext());

        mAdapter = new LoadMoreAdapter(mHeaderAdapter, mLoadMoreView);
        mAdapter.setPreLoadNum(2);
        mRecyclerViewRelation.setAdapter(mAdapter);
        mRecyclerViewRelation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        checkVideoPlay();
                        break;
                }
            }
        });
    }


    public static VideoFragment newInstance() {
        return new VideoFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; views are looked up later in onActivityCreated, once the presenter
        // exists.
        mView = inflater.inflate(R.layout.yl_fragment_video, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: the presenter must exist before getData stores the MediaInfo and
        // before initViews hands its list to the adapter, and the request comes last so its
        // callbacks find the views already built.
        mPresenter = new VideoPresenter(getContext(), this);
        mPresenter.onCreate();

        getData(getArguments());

        initViews();
        initListeners();

        mPresenter.requestData(true, true);
    }


    /**
     * 从携带的bundle中获取数据
     */
    public void getData(Bundle bundle) {
        // Missing arguments, or a "data" value that is not a MediaInfo, leave the presenter's
        // media info unset.
        if (bundle == null) return;
        Serializable serializable = bundle.getSerializable("data");
        if (serializable != null && serializable instanceof MediaInfo) {
            MediaInfo mediaInfo = (MediaInfo) serializable;
            // When no user is logged in, the like flag is replaced by the one cached in memory for
            // the same video id, overriding the flag the passed MediaInfo carried.
            if (!YLUser.getInstance().isLogin()) {
                mediaInfo.setIsLike(MemoryCache.getInstance().getMediaInfo(mediaInfo.getVideo_id()).getIsLike());
            }
            mPresenter.setMediaInfo(mediaInfo);
        }
    }


    @Override
    public void onNewIntent(MediaInfo info) {
        // Ignored until onActivityCreated has created the presenter; after that it switches the
        // page to the given video and reloads everything.
        if (mPresenter == null) return;
        mPresenter.setMediaInfo(info);
        mPresenter.requestData(true, true);
    }

    @Override
    public boolean canBack() {
        // Back is refused while the comment helper says it cannot go back; otherwise the player
        // decides, and a missing player also refuses.
        if (!CommentManagerHelper.canBack(getFragmentManager())) return false;
        return mPlayerView != null && mPlayerView.canBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before pausing so resumePlayer stays blocked until onResume runs again.
        isResume = false;
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before resumePlayer, whose isPageShow check depends on it.
        isResume = true;
        resumePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Only related video rows switch the video; clicks on other rows do nothing here.
        if (viewHolder instanceof InnerViewHolder) {
            InnerViewHolder holder = (InnerViewHolder) viewHolder;
            onNewIntent(holder.mMediaInfo);
        }
    }

    /**
     * 更新CP信息，独立的播放器信息
     */
    @Override
    public void updateCpViews(MediaInfo mediaInfo) {
        // Fills the header and starts the main player with the same MediaInfo.
        updateTitle(mediaInfo);
        mPlayerView.play(mediaInfo);
    }

    @Override
    public ViewGroup getBannerView() {
        return mView.findViewById(R.id.ui_banner);
    }


    /**
     * 更新CP信息
     */
    public void updateTitle(MediaInfo mediaInfo) {
        // Null is ignored, an empty title or provider name becomes an empty string, and a missing
        // provider hides both the name and the avatar.
        if (mediaInfo == null) return;
        mTvTitle.setText(TextUtils.isEmpty(mediaInfo.getTitle()) ? "" : mediaInfo.getTitle());
        if (mediaInfo.getProvider() != null) {
            mTvCp.setVisibility(View.VISIBLE);
            mTvCp.setText(TextUtils.isEmpty(mediaInfo.getProvider().getName()) ? "" : mediaInfo.getProvider().getName());
            mCpImage.setVisibility(View.VISIBLE);
            ImageLoader.loadCpRound(mCpImage, mediaInfo.getProvider().getAvatar());
        } else {
            mTvCp.setText("");
            mTvCp.setVisibility(View.GONE);
            mCpImage.setVisibility(View.GONE);
        }

        // The count comes from the argument, but the icon follows the presenter's current
        // MediaInfo.
        mTvPraise.setText(YLMathUtil.toRoundString(mediaInfo.getLike_num()));
        if (mPresenter.getMediaInfo().isLike()) {
            mIvPraise.setImageResource(R.drawable.yl_ui_ic_video_praised);
        } else {
            mIvPraise.setImageResource(R.drawable.yl_ui_ic_video_praise);
        }
    }

    @Override
    public void showError(LoadingView.Type type) {
        mRelateLoading.show(type);
    }

    @Override
    public void notifyDataSetChanged() {
        // The loading view is hidden before the list is refreshed.
        mRelateLoading.dismiss();
        // RecyclerView does not accept adapter notifications while it computes a layout, so in
        // that case the call is posted to run afterwards.
        if (!mRecyclerViewRelation.isComputingLayout()) {
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerViewRelation.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void notifyItemInsert(int oldSize, int addCount) {
        // Same deferral as in notifyDataSetChanged; oldSize is the first inserted position and
        // addCount the number of rows added.
        if (!mRecyclerViewRelation.isComputingLayout()) {
            mAdapter.notifyItemRangeInserted(oldSize, addCount);
        } else {
            mRecyclerViewRelation.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemRangeInserted(oldSize, addCount);
                }
            });
        }
    }

    @Override
    public void notifyItemInsert(int position) {
        // Same deferral as in notifyDataSetChanged, for a single inserted position.
        if (!mRecyclerViewRelation.isComputingLayout()) {
            mAdapter.notifyItemInserted(position);
        } else {
            mRecyclerViewRelation.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemInserted(position);
                }
            });
        }
    }

    public void notifyItemChange(int position) {
        // Same deferral as in notifyDataSetChanged, for a single changed position.
        if (!mRecyclerViewRelation.isComputingLayout()) {
            mAdapter.notifyItemChanged(position);
        } else {
            mRecyclerViewRelation.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public void notifyDataDel(int position, VideoCommentEntity entity) {
        // The position is shifted by one before notifying the outer adapter, which also holds the
        // header view added in initRelationRecycler.
        mAdapter.notifyItemRemoved(position + 1);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // For a related video row, looks up its index in the presenter list and requests the ad at
        // the next index, so an ad slot just below is loaded before it scrolls in. An index of 1
        // or less, including -1 when the item is missing, also requests index 0; for example a
        // video at index 1 requests indices 0 and 2.
        if (holder instanceof InnerViewHolder) {
            InnerViewHolder viewHolder = (InnerViewHolder) holder;
            int index = mPresenter.getList().indexOf(viewHolder.mMediaInfo);
            //对下一位置的广告做缓存
            if (index <= 1) requestNextAd(0);
            requestNextAd(index + 1);

        }
        // A video ad starts on attach only when it is among the first two list entries; later ones
        // wait for checkVideoPlay after scrolling stops.
        if (holder instanceof FeedBottomVideoHolder) {
            FeedBottomVideoHolder viewHolder = (FeedBottomVideoHolder) holder;
            int index = mPresenter.getList().indexOf(viewHolder.adEntity);
            if (index <= 1) {
                playAd(viewHolder);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Releases the shared ad player only when it is playing this holder's ad, so detaching a
        // different ad leaves the current one playing.
        if (holder instanceof FeedBottomVideoHolder) {
            FeedBottomVideoHolder viewHolder = (FeedBottomVideoHolder) holder;
            if (mPlayerAdModel != null && mPlayerAdModel.isPlaying(viewHolder.adEntity)) {
                mPlayerAdModel.release();
            }
        }
    }

    /**
     * 请求index位置的广告，将数据缓存起来
     */
    private void requestNextAd(int index) {
        // Out-of-range, null and non-ad entries are skipped; only AdEntity items are passed to the
        // presenter.
        if (index >= mPresenter.getList().size()) return;
        if (index < 0) return;
        Object object = mPresenter.getList().get(index);
        if (object == null) return;
        if (object instanceof AdEntity) {
            mPresenter.requestAd((AdEntity) object);
        }
    }

    private void playAd(FeedBottomVideoHolder holder) {
        // Does nothing if this ad is already playing; otherwise the previous ad player is released
        // so that one plays at a time, and a new one is built on this holder's layouts.
        if (mPlayerAdModel != null && mPlayerAdModel.isPlaying(holder.adEntity)) return;
        if (mPlayerAdModel != null) mPlayerAdModel.release();
        mPlayerAdModel = new PlayerAdModel(holder.layoutPlayer, holder.layoutStub, holder.layoutStill);
        mPlayerAdModel.play(holder.adEntity);
    }

    /**
     * 滚动时查看是否可以播放
     */
    private void checkVideoPlay() {
        // Walks the attached children in order and starts any video ad whose top edge is below
        // screen y 0 and above the screen height minus half the ad's height, but returns at once
        // on meeting an ad that is already playing. For example, on a 2000 px screen a 400 px ad
        // qualifies when its top lies between 1 and 1799.
        int count = mRecyclerViewRelation.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mRecyclerViewRelation.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = mRecyclerViewRelation.getChildViewHolder(view);
            if (viewHolder instanceof FeedBottomVideoHolder) {
                FeedBottomVideoHolder holder = (FeedBottomVideoHolder) viewHolder;
                if (mPlayerAdModel != null && mPlayerAdModel.isPlaying(holder.adEntity))
                    return;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int y = location[1];
                int centerHeight = view.getHeight() / 2;
                if (y > 0 && y < FSScreen.getScreenHeight(getContext()) - centerHeight) {
                    playAd(holder);
                }
            }
        }
    }

    private boolean isPageShow() {
        // The page counts as shown only when resumed, marked visible to the user and the fragment
        // itself reports visible.
        return isResume && isVisibleToUser && isVisible();
    }


    private void resumePlayer() {
        // Nothing resumes while the page is hidden.
        if (!isPageShow()) return;
        if (mPlayerAdModel != null) mPlayerAdModel.resume();
        if (mPlayerView != null) mPlayerView.resume();
    }


    private void pausePlayer() {
        // Pausing has no visibility check, so both players pause whenever this runs.
        if (mPlayerAdModel != null) mPlayerAdModel.pause();
        if (mPlayerView != null) mPlayerView.pause();
    }

    private void releasePlayer() {
        // Called from onDestroy; the ad player is released whatever its state.
        if (mPlayerAdModel != null) mPlayerAdModel.release();
        if (mPlayerView != null) mPlayerView.release();
    }

}
