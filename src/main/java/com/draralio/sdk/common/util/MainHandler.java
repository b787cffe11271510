/*
 * Lazily creates one Handler bound to the main Looper, so Runnables posted through getInstance()
 * run on the UI thread; the volatile field and double-checked lock keep it to one instance.
 */
package com.draralio.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    public static volatile Handler handler;

    public static Handler getInstance() {

        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null)
                    handler = new Handler(Looper.getMainLooper());
            }
        }

        return handler;
    }
}
