package com.draralio.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's SDK id: made once and kept in its own preferences file, so it does not wait for
 * Preference.
 */
public class FSUdid {

    public static FSUdid mInstance;
    public String mUdid = "";

    public static synchronized FSUdid getInstance() {
        if (mInstance == null) {
            mInstance = new FSUdid();
        }
        return mInstance;
    }

    public void init(Context context) {
        // This uses a separate file from Preference, so the id can be read before Preference.init
        // runs.
        SharedPreferences sp = context.getSharedPreferences("yl_udid", Context.MODE_PRIVATE);
        mUdid = sp.getString("udid", "");
        // A new id is made only when none is stored, which means on first run or after app data is
        // cleared.
        if (mUdid.isEmpty()) {
            // The id is 32 hex characters.
            mUdid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("udid", mUdid).apply();
        }
    }

    public String get() {
        // Returns "" until init has run.
        return mUdid;
    }
}
