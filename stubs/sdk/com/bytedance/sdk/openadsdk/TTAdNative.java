// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): loads plain ads.
// Each load answers on the main thread: onError without init or code id, else the ads (adCount of them).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    /** True when the request can be served; else reports the error (on the main thread). */
    private static boolean check(AdSlot slot, ErrorListener listener) {
        String error = TTAdSdk.config == null ? "ad sdk not initialised"
                : slot.codeId == null || slot.codeId.isEmpty() ? "empty ad code id" : null;
        if (error != null) TTAdSdk.post(() -> listener.onError(-1, error), 0);
        return error == null;
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        if (!check(slot, listener::onError)) return;
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) ads.add(new TTNativeExpressAd(context, slot));
        TTAdSdk.post(() -> listener.onNativeExpressAdLoad(ads), 0);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (!check(slot, listener::onError)) return;
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) ads.add(new TTFeedAd(context));
        TTAdSdk.post(() -> listener.onFeedAdLoad(ads), 0);
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        if (!check(slot, listener::onError)) return;
        List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) ads.add(new TTDrawFeedAd(context));
        TTAdSdk.post(() -> listener.onDrawFeedAdLoad(ads), 0);
    }

    /** Loaded, then cached; showRewardVideoAd plays it. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!check(slot, listener::onError)) return;
        TTRewardVideoAd ad = new TTRewardVideoAd();
        TTAdSdk.post(() -> listener.onRewardVideoAdLoad(ad), 0);
        TTAdSdk.post(listener::onRewardVideoCached, 0);
    }
}
