// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The plain ads need no permission: nothing to ask. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
