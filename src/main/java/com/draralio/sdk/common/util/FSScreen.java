/*
 * Reads the screen width and height in pixels, and the density scale, from the context's display
 * metrics. Every call reads them again, so nothing is cached.
 */
package com.draralio.sdk.common.util;

import android.content.Context;

public class FSScreen {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
