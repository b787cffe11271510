/*
 * Maps each item of a list to a row maker by the item's runtime class. register reads the item
 * class from the holder's generic superclass and stores it at the holder's index, and that index
 * becomes the view type. onCreateViewHolder and onBindViewHolder look the holder up by that type.
 * Unmatched items take their type from OnCreateHolderListener, or TYPE_OTHER without one, and are
 * created and bound through it. Every created row reports clicks with its current adapter
 * position.
 */
package com.draralio.sdk.uibase.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.uibase.ui.adapter.viewholder.ItemViewHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a shared list of mixed items: each item goes to the registered ItemViewHolder of
 * its class (the holder's first type argument); items no holder takes go to the
 * OnCreateHolderListener.
 */
public class MultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_OTHER = 10000;

    public interface OnViewWindowListener {
        void onViewAttachedToWindow(RecyclerView.ViewHolder holder);

        void onViewDetachedFromWindow(RecyclerView.ViewHolder holder);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Rows for the items no ItemViewHolder takes; its view types start at TYPE_OTHER.
     */
    public interface OnCreateHolderListener {
        int getItemViewType(int position, Object item);

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item);
    }

    /**
     * set stores the caller's list itself, so later changes to it show after the usual notify
     * calls. A null list gives zero rows.
     */
    public List mList = new ArrayList();
    public final List<ItemViewHolder> mHolders = new ArrayList<>();
    /**
     * Parallel to mHolders: index i holds the item class of holder i.
     */
    public final List<Class<?>> mClasses = new ArrayList<>();
    public OnCreateHolderListener mOnCreateHolderListener;
    public OnViewWindowListener mViewWindowListener;
    public OnItemClickListener mOnItemClickListener;

    public void set(List list) {
        mList = list;
    }

    public void register(ItemViewHolder holder) {
        mHolders.add(holder);
        mClasses.add(itemClass(holder.getClass()));
    }

    public void setOnCreateHolderListener(OnCreateHolderListener listener) {
        mOnCreateHolderListener = listener;
    }

    public void setViewWindowListener(OnViewWindowListener listener) {
        mViewWindowListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private static Class<?> itemClass(Class<?> c) {
        // Walks up the superclasses until one's generic superclass is ItemViewHolder itself. For
        // class A extends ItemViewHolder<Foo, VH> and class B extends A, B's search moves to A and
        // returns Foo. A type argument that is not a plain class, such as a type variable or
        // List<String>, gives Object.class, which matches every item.
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ItemViewHolder.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<?>) arg : Object.class;
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mList.get(position);
        for (int i = 0; i < mClasses.size(); i++) {
            // First match wins. A holder for a superclass registered before one for its subclass
            // therefore takes the subclass's items too.
            if (mClasses.get(i).isInstance(item)) {
                return i;
            }
        }
        // Listener types must not be below the number of registered holders, or create and bind
        // would send them to a registered holder.
        return mOnCreateHolderListener == null ? TYPE_OTHER : mOnCreateHolderListener.getItemViewType(position, item);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType < mHolders.size()) {
            holder = mHolders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        } else if (mOnCreateHolderListener != null) {
            holder = mOnCreateHolderListener.onCreateViewHolder(parent, viewType);
        } else {
            // Without a listener, unmatched items get an empty View and are never bound.
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // Read at click time, so it follows inserts and moves since binding. It is
                // RecyclerView.NO_POSITION once the row has left the adapter.
                mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type < mHolders.size()) {
            mHolders.get(type).onBindViewHolder(holder, position, mList.get(position));
        } else if (mOnCreateHolderListener != null) {
            mOnCreateHolderListener.onBindViewHolder(holder, position, mList.get(position));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (mViewWindowListener != null) mViewWindowListener.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (mViewWindowListener != null) mViewWindowListener.onViewDetachedFromWindow(holder);
    }
}
