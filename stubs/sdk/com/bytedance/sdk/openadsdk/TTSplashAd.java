// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): a splash ad.
// Its plain view reports a show when on screen, a click when tapped, and the time over SHOW_MS later.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    static final long SHOW_MS = 3000;
    private final Context context;
    private View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This plain view has no skip button, so onAdSkip never comes, unlike the SDK's splash.
     */
    public View getSplashView() {
        if (view == null) {
            view = TTAdSdk.plainView(context, 0);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, 0);
            });
            TTAdSdk.whenShown(view, () -> {
                if (listener == null) return;
                listener.onAdShow(view, 0);
                TTAdSdk.post(() -> listener.onAdTimeOver(), SHOW_MS);
            });
        }
        return view;
    }
}
