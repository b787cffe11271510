// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): a native ad the app lays out itself.
// A title and description, no images; registered views report a show when on screen and clicks when tapped.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    final Context context;

    TTNativeAd(Context context) {
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return "广告";
    }

    public TTImage getIcon() {
        return new TTImage("");
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View v : clickViews) if (v != null) v.setOnClickListener(c -> listener.onAdClicked(c, this));
        for (View v : creativeViews) if (v != null) v.setOnClickListener(c -> listener.onAdCreativeClick(c, this));
        TTAdSdk.whenShown(container, () -> listener.onAdShow(this));
    }

    /** The plain ad downloads nothing. */
    public void setActivityForDownloadApp(Activity activity) {
    }
}
