// Stand-in for Tencent's ad SDK (GDT, not served by any registry): a splash ad, no network.
// fetchAndShowIn: onNoAD for an empty app or position id; else a plain "广告" view in the container,
// then loaded, present, exposed, a tick each second and dismissed after SHOW_MS. All on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    static final long SHOW_MS = 3000;
    private final Activity activity;
    private final String appId, posId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * fetchDelay is ignored here; in the real SDK it caps how long fetching the ad may take.
     */
    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
            main.post(() -> listener.onNoAD(new AdError(4001, "empty app or position id")));
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF26A69A);
        ad.setOnClickListener(v -> listener.onADClicked());
        container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main.post(() -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_MS);
            listener.onADPresent();
            listener.onADExposure();
        });
        for (long t = 1000; t < SHOW_MS; t += 1000) {
            long left = SHOW_MS - t;
            main.postDelayed(() -> listener.onADTick(left), t);
        }
        main.postDelayed(listener::onADDismissed, SHOW_MS);
    }
}
