// Stand-in for Tencent's ad SDK (GDT, not served by any registry): a reward video, no network.
// loadAD: loaded, cached (or onError for an empty position id). showAD covers the activity with a plain
// "广告" view for PLAY_MS, then: shown, exposed, video complete, reward, closed. All on the main thread.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    static final long PLAY_MS = 3000, VALID_MS = 30 * 60 * 1000;
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    /**
     * volumeOn is ignored because the plain ad has no sound, while the SDK starts its video muted
     * or not by it.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            main.post(() -> listener.onError(new AdError(-1, "empty position id")));
            return;
        }
        shown = false;
        expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
        main.post(listener::onADLoad);
        main.post(listener::onVideoCached);
    }

    public boolean hasShown() {
        return shown;
    }

    /** On the SystemClock.elapsedRealtime() clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (expireTimestamp == 0 || shown) return;
        shown = true;
        ViewGroup root = context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null;
        TextView ad = new TextView(context);
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF26A69A);
        if (root != null) root.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        main.postDelayed(() -> {
            if (root != null) root.removeView(ad);
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        }, PLAY_MS);
    }
}
