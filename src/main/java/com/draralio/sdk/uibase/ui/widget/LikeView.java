/*
 * Feeds every touch to a GestureDetector and turns its single-tap-confirmed and double-tap
 * callbacks into the OnGestureListener's two methods. With no listener set, gestures are consumed
 * and dropped.
 */
package com.draralio.sdk.uibase.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent layer over a video that tells a tap from a double tap.
 */
public class LikeView extends View {

    public interface OnGestureListener {
        void onSingleClick();

        void onDoubleClick();
    }

    public OnGestureListener mListener;
    public final GestureDetector mDetector;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the view receive the rest of the gesture.
                // Returning false would leave both taps undetected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never also counts as a single tap.
                if (mListener != null) mListener.onSingleClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) mListener.onDoubleClick();
                return true;
            }
        });
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }
}
