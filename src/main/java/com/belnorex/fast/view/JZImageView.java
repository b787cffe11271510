package com.belnorex.fast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A category icon on a round background: in the category's colour (the icon drawn white) when the
 * state has one, grey otherwise.
 */
public class JZImageView extends AppCompatImageView {
    private static final int NO_COLOR_BACKGROUND = 0xFFE6E6E6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageState imageState = new ImageState();

    public static class ImageState {
        private int color;

        /** A colour such as "#FF7043"; null or unreadable means none. */
        public void setColor(String color) {
            try {
                this.color = TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                this.color = 0;
            }
        }

        /** An ARGB colour; 0 means none. */
        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public JZImageView(Context context) {
        super(context);
    }

    public JZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageState getImageState() {
        return imageState;
    }

    public void setImageState(ImageState state) {
        imageState = state == null ? new ImageState() : state;
        if (imageState.color != 0) setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        else clearColorFilter();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(imageState.color != 0 ? imageState.color : NO_COLOR_BACKGROUND);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
