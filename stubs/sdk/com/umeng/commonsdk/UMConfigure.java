// Stand-in for Umeng's analytics SDK (not served by any registry): start-up settings; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static volatile boolean logEnabled;
    public static volatile boolean initialised;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Ignores its arguments; the real one reads the app key from the manifest.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        initialised = true;
    }
}
