// Stand-in for Umeng's analytics SDK (not served by any registry): events are kept in memory
// (EVENTS, each {eventId, label}) and logged when UMConfigure's log is on; nothing is uploaded.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
    public static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new String[]{eventId, label});
        if (UMConfigure.logEnabled) Log.d("MobclickAgent", eventId + " " + label);
    }
}
