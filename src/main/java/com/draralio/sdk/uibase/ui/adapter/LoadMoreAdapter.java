/*
 * Appends one footer row after an inner adapter's rows and turns binding near the end into
 * load-more requests. The footer sits at the position equal to the inner count and reuses the
 * single LoadMoreView passed in. Binding any of the last preLoadNum inner rows, or the footer,
 * asks the listener which state to show, and requests data when it reports more.
 */
package com.draralio.sdk.uibase.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter and adds the LoadMoreView as the last row. When a row within preLoadNum of the
 * end is bound it asks for more (or shows there is none).
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = -10000;

    public interface OnLoadMoreListener {
        /**
         * 1 show loading, 2 show no more data, 3 hide the footer.
         */
        void load(int type);

        boolean noData();

        void onLoadMoreRequested();

        boolean hasMoreData();
    }

    public final RecyclerView.Adapter mInner;
    public final LoadMoreView mFooter;
    /**
     * Zero until set, so by default only binding the footer triggers the listener. A negative
     * value means no bind ever does, since the footer position is the largest one.
     */
    public int mPreLoadNum;
    public OnLoadMoreListener mListener;

    public LoadMoreAdapter(RecyclerView.Adapter inner, LoadMoreView footer) {
        mInner = inner;
        mFooter = footer;
    }

    public void setPreLoadNum(int num) {
        mPreLoadNum = num;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mInner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mInner.getItemCount() ? TYPE_FOOTER : mInner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A view can have only one parent, so the footer is detached from any earlier list
            // before it is wrapped again; adding it would otherwise throw.
            if (mFooter.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooter.getParent()).removeView(mFooter);
            }
            return new RecyclerView.ViewHolder(mFooter) {
            };
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < mInner.getItemCount()) {
            mInner.onBindViewHolder(holder, position);
        }
        // With 10 inner rows and preLoadNum 3, binding positions 7 through 10 (10 is the footer)
        // runs this. It runs again on every rebind, so the listener can get onLoadMoreRequested
        // several times before a load finishes.
        if (mListener != null && position >= mInner.getItemCount() - mPreLoadNum) {
            // noData is checked before hasMoreData, so an empty list hides the footer even when
            // more data is reported.
            if (mListener.noData()) {
                mListener.load(3);
            } else if (mListener.hasMoreData()) {
                mListener.load(1);
                mListener.onLoadMoreRequested();
            } else {
                mListener.load(2);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.itemView != mFooter) mInner.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.itemView != mFooter) mInner.onViewDetachedFromWindow(holder);
    }
}
