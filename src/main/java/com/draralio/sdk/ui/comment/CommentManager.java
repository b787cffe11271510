/*
 * Keeps a video's comments in one list that the adapter shows, filling it from the server and
 * refilling it on retry or when a watched dialog closes. Builder writes the views into the
 * manager, then build registers the row holder, hands the adapter mComments and wires the retry.
 * request(videoId) comes after build and records the id that retry and onDismiss reload. Each load
 * replaces the whole list rather than appending to it.
 */
package com.draralio.sdk.ui.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.entity.comment.VideoCommentEntity;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.request.YLFeedRequest;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.ui.adapter.MultiAdapter;
import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;
import com.draralio.sdk.uibase.ui.widget.LoadingView;
import com.draralio.sdk.uibase.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list of a video in the comment panel: loads the server's comments into the
 * RecyclerView, the LoadingView telling a failure (tap to retry).
 */
public class CommentManager implements DialogInterface.OnDismissListener {

    public Context mContext;
    public FragmentManager mFragmentManager;
    public RecyclerView mRecycler;
    public LoadingView mLoadingView;
    public int mDetailId;
    public int mCommentType;
    public String mVideoId;
    /**
     * build hands the adapter this same list, so loads change it in place with clear and addAll
     * instead of assigning a new one.
     */
    public final List<VideoCommentEntity> mComments = new ArrayList<>();
    public final MultiAdapter mAdapter = new MultiAdapter();

    public void setCommentType(int commentType) {
        mCommentType = commentType;
    }

    public void request(String videoId) {
        mVideoId = videoId;
        YLFeedRequest.instance().commentList(videoId, new NSubscriber<VideoCommentEntity.CommentList>() {
            @Override
            public void onError(Throwable e) {
                // On failure the network-error state shows and the comments already loaded stay as
                // they are.
                if (mLoadingView != null) mLoadingView.show(LoadingView.Type.NONET);
            }

            @Override
            public void onNext(VideoCommentEntity.CommentList list) {
                // Clearing first makes each load replace the list; a null response or null data
                // leaves it empty.
                mComments.clear();
                if (list != null && list.data != null) mComments.addAll(list.data);
                mAdapter.notifyDataSetChanged();
                // The loading view is only dismissed on success; after a failure it keeps its
                // error state until retried.
                if (mLoadingView != null) mLoadingView.dismiss();
            }
        });
    }

    /**
     * A comment was written: the list loads again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reloads with the id of the last request, whatever dialog was dismissed.
        request(mVideoId);
    }

    public static class CommentHolder extends ItemViewHolder<VideoCommentEntity, RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // inflated row.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.yl_item_comment, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, VideoCommentEntity item) {
            // Views are looked up on every bind; create_time is formatted as milliseconds by
            // CommentUtil.time into month-day hour:minute.
            View v = holder.itemView;
            ImageLoader.loadCpRound(v.findViewById(R.id.head_image), item.avatar);
            ((TextView) v.findViewById(R.id.nick_name)).setText(item.nickname);
            ((TextView) v.findViewById(R.id.tv_comment)).setText(item.content);
            ((TextView) v.findViewById(R.id.tv_time)).setText(CommentUtil.time(item.create_time));
        }
    }

    public static class Builder {
        /**
         * Each setter writes straight into this one manager, and build returns that same instance.
         */
        public final CommentManager mManager = new CommentManager();

        public Builder setContext(Context context) {
            mManager.mContext = context;
            return this;
        }

        public Builder setFragmentManager(FragmentManager fm) {
            mManager.mFragmentManager = fm;
            return this;
        }

        public Builder setRecycler(RecyclerView recycler) {
            mManager.mRecycler = recycler;
            return this;
        }

        public Builder setLoadingView(LoadingView loadingView) {
            mManager.mLoadingView = loadingView;
            return this;
        }

        public Builder setDetailId(int detailId) {
            mManager.mDetailId = detailId;
            return this;
        }

        public CommentManager build() {
            // The holder is registered and the list handed over before the adapter is attached, so
            // the first layout already knows the row type.
            mManager.mAdapter.register(new CommentHolder());
            mManager.mAdapter.set(mManager.mComments);
            // Without a recycler the adapter is set up but shown nowhere.
            if (mManager.mRecycler != null) mManager.mRecycler.setAdapter(mManager.mAdapter);
            // Retry puts the loading state back and reloads the last requested video id.
            if (mManager.mLoadingView != null) mManager.mLoadingView.setOnRetryListener(() -> {
                mManager.mLoadingView.show();
                mManager.request(mManager.mVideoId);
            });
            return mManager;
        }
    }
}
