// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): init and the manager;
// the ads are plain local views, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    static volatile TTAdConfig config;

    private TTAdSdk() {
    }

    /**
     * Only keeps the config and ignores the context, unlike the real SDK, which sets itself up
     * with it.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Callbacks reach the app on the main thread, as the network's do. */
    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** The plain ad: the word "广告" on a solid background, heightDp tall when given. */
    static TextView plainView(Context context, float heightDp) {
        TextView v = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        v.setText("广告");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(0xFF5C6BC0);
        v.setMinHeight((int) ((heightDp > 0 ? heightDp : 60) * density));
        return v;
    }

    /** Runs onShow when the view is on screen (now, if it already is, else when it gets there). */
    static void whenShown(View view, Runnable onShow) {
        if (view.isAttachedToWindow()) post(onShow, 0);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
