// Stand-in for Alibaba's app monitor SDK (not served by any registry): timed transactions. end() records
// the milliseconds since the begin() with the same id in MonitorDelegate.EVENTS; nothing is uploaded.
package app.monitor.bridge;

import android.os.SystemClock;

import com.alibaba.mtl.appmonitor.Transaction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TransactionDelegate {
    static final Map<String, Long> OPEN = Collections.synchronizedMap(new HashMap<>());

    private TransactionDelegate() {
    }

    public static void begin(Transaction transaction, String id) {
        OPEN.put(id, SystemClock.elapsedRealtime());
    }

    public static void end(Transaction transaction, String id) {
        Long start = OPEN.remove(id);
        if (start != null) MonitorDelegate.record("TRANSACTION " + id + " " + (SystemClock.elapsedRealtime() - start));
    }
}
