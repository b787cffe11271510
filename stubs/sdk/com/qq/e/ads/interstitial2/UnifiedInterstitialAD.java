// Stand-in for Tencent's ad SDK (GDT, not served by any registry): an interstitial ("dialog") ad, no
// network. loadAD: received (or onNoAD for an empty position id). show covers the activity with a plain
// "广告" view: opened, exposed; a tap on it: clicked, closed. All on the main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            main.post(() -> listener.onNoAD(new AdError(-1, "empty position id")));
            return;
        }
        loaded = true;
        main.post(listener::onADReceive);
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        ViewGroup root = activity.findViewById(android.R.id.content);
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF26A69A);
        ad.setOnClickListener(v -> {
            root.removeView(ad);
            listener.onADClicked();
            listener.onADClosed();
        });
        root.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }
}
