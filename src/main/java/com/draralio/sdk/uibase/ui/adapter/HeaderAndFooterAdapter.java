/*
 * Puts header views ahead of an inner adapter's rows. Positions below the header count belong to
 * headers, and the rest are shifted down by that count before going to the inner adapter. Each
 * header gets its own negative view type, so onCreateViewHolder can turn the type back into the
 * header's index and wrap that same view in a holder.
 */
package com.draralio.sdk.uibase.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header views above its rows.
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = -20000;

    public final RecyclerView.Adapter mInner;
    public final List<View> mHeaders = new ArrayList<>();

    public HeaderAndFooterAdapter(RecyclerView.Adapter inner) {
        mInner = inner;
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mInner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Header 0 gets -20000 and header 1 gets -20001. With 2 headers, position 5 asks the inner
        // adapter for its row 3.
        return position < mHeaders.size() ? TYPE_HEADER - position : mInner.getItemViewType(position - mHeaders.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inner view types are passed on as they are. An inner type inside the header range
        // (-20000 down to -20000 + 1 - header count) would be read as a header here.
        int header = TYPE_HEADER - viewType;
        if (header >= 0 && header < mHeaders.size()) {
            return new RecyclerView.ViewHolder(mHeaders.get(header)) {
            };
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= mHeaders.size()) {
            mInner.onBindViewHolder(holder, position - mHeaders.size());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!mHeaders.contains(holder.itemView)) mInner.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!mHeaders.contains(holder.itemView)) mInner.onViewDetachedFromWindow(holder);
    }
}
