/*
 * A FrameLayout holding a spinner and a retry text, centred on top of each other, with its state
 * in mType. show picks the visible child for LOADING or NONET and routes DISMISS to dismiss, which
 * hides the whole view. It starts in LOADING because the constructor calls show.
 */
package com.draralio.sdk.uibase.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen while it loads, or tells that loading failed (tap to retry).
 */
public class LoadingView extends FrameLayout {

    public enum Type {
        LOADING, NONET, DISMISS
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public final ProgressBar mProgress;
    public final TextView mText;
    public OnRetryListener mRetryListener;
    public Type mType = Type.LOADING;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mText = new TextView(context);
        mText.setText("网络不给力，点击重试");
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The whole layer is the tap target, and a tap only retries in NONET, so taps while
        // loading do nothing.
        setOnClickListener(v -> {
            if (mType == Type.NONET && mRetryListener != null) mRetryListener.onRetry();
        });
        show();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    public void show() {
        show(Type.LOADING);
    }

    public void show(Type type) {
        mType = type;
        // Returns before touching the children, so they keep their last visibility until the next
        // LOADING or NONET.
        if (type == Type.DISMISS) {
            dismiss();
            return;
        }
        setVisibility(View.VISIBLE);
        mProgress.setVisibility(type == Type.LOADING ? View.VISIBLE : View.GONE);
        mText.setVisibility(type == Type.NONET ? View.VISIBLE : View.GONE);
    }

    public void dismiss() {
        mType = Type.DISMISS;
        setVisibility(View.GONE);
    }
}
