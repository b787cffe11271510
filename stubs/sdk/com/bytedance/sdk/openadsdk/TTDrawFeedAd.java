// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): a full-screen ("draw") feed ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(Context context) {
        super(context);
    }

    /** The plain ad plays no video. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
