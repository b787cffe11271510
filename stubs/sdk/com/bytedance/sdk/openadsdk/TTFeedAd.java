// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): a feed ad (a native ad with its own view).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTFeedAd extends TTNativeAd {
    private View view;

    TTFeedAd(Context context) {
        super(context);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public View getAdView() {
        if (view == null) view = TTAdSdk.plainView(context, 0);
        return view;
    }

    /** The plain ad plays no video: no video callbacks. */
    public void setVideoAdListener(VideoAdListener listener) {
    }
}
