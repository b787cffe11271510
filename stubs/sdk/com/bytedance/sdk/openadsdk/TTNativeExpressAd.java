// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): an express (self-rendered) ad.
// render() reports success with the plain view; the view reports a show when on screen and a click when tapped.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onClickRetry();

        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = TTAdSdk.plainView(context, slot.expressHeight);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, 0);
            });
            TTAdSdk.whenShown(view, () -> {
                if (listener != null) listener.onAdShow(view, 0);
            });
        }
        return view;
    }

    public void render() {
        View v = getExpressAdView();
        TTAdSdk.post(() -> {
            if (listener != null) listener.onRenderSuccess(v, slot.expressWidth, slot.expressHeight);
        }, 0);
    }

    /** The plain ad is one slide. */
    public void setSlideIntervalTime(int ms) {
    }

    /** The plain ad plays no video: no video callbacks. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /**
     * The listener is dropped here, unlike the SDK, which reports video load, play and progress to
     * it for express video ads.
     */
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    /** The plain ad has no dislike button. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void destroy() {
        listener = null;
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
