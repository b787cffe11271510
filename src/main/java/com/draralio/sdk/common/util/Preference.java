/*
 * Reads and writes strings in the SDK preferences file through one shared instance. init(context)
 * must run first: until then reads return "" and writes are silently dropped.
 */
package com.draralio.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class Preference {

    /**
     * Created lazily by instance(); it holds no file until init runs.
     */
    public static Preference mInstance;
    public SharedPreferences mSp;

    public static synchronized Preference instance() {
        if (mInstance == null) {
            mInstance = new Preference();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Calling init again simply reopens the same private file.
        mSp = context.getSharedPreferences("yl_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return mSp == null ? "" : mSp.getString(key, "");
    }

    public void putString(String key, String value) {
        if (mSp != null) {
            // apply() writes to disk in the background, so a read right after a write already sees
            // the new value.
            mSp.edit().putString(key, value).apply();
        }
    }
}
