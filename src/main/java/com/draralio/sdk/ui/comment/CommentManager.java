package com.draralio.sdk.ui.comment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.uibase.ui.widget.LoadingView;

/**
 * The comment list of a video in the comment panel. Loading and showing the server's comments
 * comes with the comment pages (#12).
 */
public class CommentManager implements DialogInterface.OnDismissListener {

    public Context mContext;
    public FragmentManager mFragmentManager;
    public RecyclerView mRecycler;
    public LoadingView mLoadingView;
    public int mDetailId;
    public int mCommentType;
    public String mVideoId;

    public void setCommentType(int commentType) {
        mCommentType = commentType;
    }

    public void request(String videoId) {
        mVideoId = videoId;
    }

    /**
     * A comment was written: the list loads again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        request(mVideoId);
    }

    public static class Builder {
        public final CommentManager m = new CommentManager();

        public Builder setContext(Context context) {
            m.mContext = context;
            return this;
        }

        public Builder setFragmentManager(FragmentManager fm) {
            m.mFragmentManager = fm;
            return this;
        }

        public Builder setRecycler(RecyclerView recycler) {
            m.mRecycler = recycler;
            return this;
        }

        public Builder setLoadingView(LoadingView loadingView) {
            m.mLoadingView = loadingView;
            return this;
        }

        public Builder setDetailId(int detailId) {
            m.mDetailId = detailId;
            return this;
        }

        public CommentManager build() {
            return m;
        }
    }
}
