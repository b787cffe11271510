package com.draralio.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class FSString {

    /**
     * Name of the process with this pid, from the running processes the system lists; "" if none.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or the list can be null; both cases fall through to "".
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    // The first process with a matching pid wins.
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * A MAC address without separators, in capitals: "02:00:00:0a:1b:2c" -> "0200000A1B2C".
     */
    public static String getFormatedMac(String mac) {
        // Both ':' and '-' separators are removed; null gives "".
        return mac == null ? "" : mac.replace(":", "").replace("-", "").toUpperCase();
    }
}
