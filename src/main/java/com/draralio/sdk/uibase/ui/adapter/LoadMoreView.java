/*
 * A full-width, centred text row whose text follows the Type passed to show; dismiss hides it and
 * clears the type. It starts hidden. Taps reach the ClickListener only in the NONET state, so a
 * loading or no-more footer ignores taps.
 */
package com.draralio.sdk.uibase.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The footer of a list that loads more: loading, no more, or a failure to tap for a retry.
 */
public class LoadMoreView extends TextView {

    public enum Type {
        LOADING, NODATA, NONET
    }

    public interface ClickListener {
        void onClick();
    }

    public Type mType;
    public ClickListener mClickListener;

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 30, 0, 30);
        // RecyclerView.LayoutParams lets the view be a list row's item view spanning the list's
        // width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (mType == Type.NONET && mClickListener != null) mClickListener.onClick();
        });
        dismiss();
    }

    public void setClickLisener(ClickListener listener) {
        mClickListener = listener;
    }

    public void show(Type type) {
        mType = type;
        // Any type other than LOADING and NODATA, including NONET, gets the failure text.
        setText(type == Type.LOADING ? "加载中…" : type == Type.NODATA ? "没有更多了" : "加载失败，点击重试");
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        mType = null;
        setVisibility(View.GONE);
    }
}
