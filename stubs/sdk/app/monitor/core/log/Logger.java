// Stand-in for Alibaba's app monitor SDK (not served by any registry): its debug log, written to logcat
// while MonitorDelegate.enableLog(true) is on.
package app.monitor.core.log;

import android.util.Log;

import java.util.Arrays;

public final class Logger {
    public static volatile boolean enabled;

    private Logger() {
    }

    public static void debug(String tag, Object... args) {
        if (enabled) Log.d(tag, Arrays.deepToString(args));
    }
}
