/*
 * Shows short toasts from a string or a string resource, and does nothing when the context is
 * null.
 */
package com.draralio.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId));
    }

    public static void show(Context context, String msg) {
        // Uses the application context, so the toast does not keep the calling Activity alive.
        if (context != null) Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
