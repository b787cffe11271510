// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): a reward video.
// showRewardVideoAd covers the activity with the plain ad for PLAY_MS, then: shown, video complete,
// reward verified, closed (main thread).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TTRewardVideoAd {
    static final long PLAY_MS = 3000;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The plain ad downloads nothing: no download callbacks. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        View ad = TTAdSdk.plainView(activity, 0);
        root.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RewardAdInteractionListener l = listener;
        TTAdSdk.post(() -> {
            if (l != null) l.onAdShow();
        }, 0);
        TTAdSdk.post(() -> {
            root.removeView(ad);
            if (l == null) return;
            l.onVideoComplete();
            // A fixed verified reward of 1, where the SDK passes the amount and name set for the
            // slot.
            l.onRewardVerify(true, 1, "");
            l.onAdClose();
        }, PLAY_MS);
    }
}
