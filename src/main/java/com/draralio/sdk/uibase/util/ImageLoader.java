/*
 * Static helpers that start a Glide request through Glide.with(view) and load a URL into the
 * ImageView. Options are crop, rounded or circle corners, a placeholder, or a blur made by
 * shrinking. The callback overloads go through into, whose custom target hands the finished
 * drawable and its intrinsic size to the callback instead of setting it. Shrink is the bitmap
 * transformation behind the blur.
 */
package com.draralio.sdk.uibase.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.security.MessageDigest;

/**
 * The SDK's images, through Glide.
 */
public class ImageLoader {

    public interface Callback {
        void ready(Drawable drawable, int width, int height);
    }

    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    /**
     * The callback gets the image and its size, and sets it on the view itself.
     */
    public static void load(ImageView view, String url, Callback callback) {
        into(Glide.with(view).load(url), view, callback);
    }

    public static void loadRound(ImageView view, String url, int radiusPx, int placeholderRes) {
        // The radius is kept at least 1 px, so 0 or a negative radius gives 1 px corners. A
        // placeholder of 0 means none.
        RequestBuilder<Drawable> b = Glide.with(view).load(url).transform(new CenterCrop(), new RoundedCorners(Math.max(1, radiusPx)));
        if (placeholderRes != 0) {
            b = b.placeholder(placeholderRes);
        }
        b.into(view);
    }

    public static void loadRound(ImageView view, String url, int radiusPx, Callback callback) {
        // No CenterCrop here, unlike the overload above.
        into(Glide.with(view).load(url).transform(new RoundedCorners(Math.max(1, radiusPx))), view, callback);
    }

    /**
     * Blurred by shrinking the image by blurRadius * sampling before it is drawn at full size.
     */
    public static void loadBlurRound(ImageView view, String url, int blurRadius, int sampling, int cornerPx) {
        // With blurRadius 10 and sampling 4 the factor is 40: an 800 x 600 crop shrinks to 20 x 15
        // and is stretched back when drawn. RoundedCorners runs on the shrunk bitmap, so its
        // radius is in the small bitmap's pixels.
        Glide.with(view).load(url).transform(new CenterCrop(), new Shrink(Math.max(1, blurRadius * sampling)),
                new RoundedCorners(Math.max(1, cornerPx))).into(view);
    }

    public static void loadCpRound(ImageView view, String url) {
        Glide.with(view).load(url).circleCrop().into(view);
    }

    public static void loadWithDefault(ImageView view, String url, int defaultRes) {
        Glide.with(view).load(url).placeholder(defaultRes).error(defaultRes).into(view);
    }

    private static void into(RequestBuilder<Drawable> builder, ImageView view, final Callback callback) {
        builder.into(new CustomViewTarget<ImageView, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // With a callback the view is not set here; the callback has to show the drawable.
                if (callback != null) {
                    callback.ready(resource, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                } else {
                    view.setImageDrawable(resource);
                }
            }

            // Failures and clears leave the view's current drawable as it is.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static class Shrink extends BitmapTransformation {
        public final int factor;

        public Shrink(int factor) {
            this.factor = factor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap src, int outWidth, int outHeight) {
            // Integer division with a floor of 1, so a 30 x 30 source with factor 40 becomes 1 x
            // 1.
            return Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / factor), Math.max(1, src.getHeight() / factor), true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Glide keys its caches and compares transformations through this key, equals and
            // hashCode, so each includes the factor. Two Shrinks with different factors never
            // share a cached result.
            messageDigest.update(("shrink" + factor).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Shrink && ((Shrink) o).factor == factor;
        }

        @Override
        public int hashCode() {
            return 31 * factor + 7;
        }
    }
}
