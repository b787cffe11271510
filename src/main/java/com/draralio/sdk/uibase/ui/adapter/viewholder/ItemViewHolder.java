package com.draralio.sdk.uibase.ui.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds the rows of one item class T in a MultiAdapter.
 */
public abstract class ItemViewHolder<T, VH extends RecyclerView.ViewHolder> {

    /**
     * viewType is the holder's registration index in the MultiAdapter.
     */
    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position, T item);
}
