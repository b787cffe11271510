// Stand-in for Alibaba's app monitor SDK (not served by any registry): the delegate that samples the
// monitor points and buffers their events for upload. Here the registered points (POINTS) and the sampled
// events (EVENTS) stay in memory, logged through Logger; triggerUpload() only empties the buffer.
package app.monitor.bridge;

import android.app.Application;
import android.os.SystemClock;

import app.monitor.core.SdkEnvironment;
import app.monitor.core.log.Logger;

import com.alibaba.mtl.appmonitor.event.EventType;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MonitorDelegate {
    /** Sampling rates are out of 10000. */
    public static final int FULL_SAMPLING = 10000;
    public static final Map<String, Object[]> POINTS = Collections.synchronizedMap(new HashMap<>());
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    static final Map<EventType, Integer> SAMPLING = Collections.synchronizedMap(new EnumMap<>(EventType.class));
    static final Map<EventType, Integer> INTERVALS = Collections.synchronizedMap(new EnumMap<>(EventType.class));
    static final Map<String, Long> STAT_BEGUN = Collections.synchronizedMap(new HashMap<>());
    public static volatile Application application;
    public static volatile String channel;
    public static volatile String[] requestAuthInfo;
    public static volatile Map realTimeDebug;

    private MonitorDelegate() {
    }

    public static void init(Application app) {
        SdkEnvironment.prepare();
        application = app;
    }

    public static void enableLog(boolean on) {
        Logger.enabled = on;
    }

    public static void destroy() {
        application = null;
        POINTS.clear();
        EVENTS.clear();
        STAT_BEGUN.clear();
    }

    public static void setChannel(String c) {
        channel = c;
    }

    public static void setRequestAuthInfo(boolean security, String appKey, String secret, String authCode) {
        requestAuthInfo = new String[]{String.valueOf(security), appKey, secret, authCode};
    }

    public static void turnOnRealTimeDebug(Map map) {
        realTimeDebug = map;
    }

    public static void turnOffRealTimeDebug() {
        realTimeDebug = null;
    }

    /** Hands the buffered events on: logged, then dropped. */
    public static void triggerUpload() {
        synchronized (EVENTS) {
            Logger.debug("MonitorDelegate", "upload", EVENTS.size());
            EVENTS.clear();
        }
    }

    public static void setSampling(int sampling) {
        for (EventType t : EventType.values()) SAMPLING.put(t, sampling);
    }

    public static void setStatisticsInterval(int interval) {
        for (EventType t : EventType.values()) INTERVALS.put(t, interval);
    }

    public static void setStatisticsInterval(EventType type, int interval) {
        if (type != null) INTERVALS.put(type, interval);
    }

    public static void register(String module, String point, MeasureSet measures) {
        register(module, point, measures, null, false);
    }

    public static void register(String module, String point, MeasureSet measures, boolean commitDetail) {
        register(module, point, measures, null, commitDetail);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        register(module, point, measures, dimensions, false);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions, boolean commitDetail) {
        POINTS.put(module + "/" + point, new Object[]{measures, dimensions, commitDetail});
    }

    static boolean sampled(EventType type, String module, String point) {
        Integer rate = SAMPLING.get(type);
        return application != null
                && Math.floorMod((module + "/" + point).hashCode(), FULL_SAMPLING) < (rate == null ? FULL_SAMPLING : rate);
    }

    static void commit(EventType type, String module, String point, Object... values) {
        if (sampled(type, module, point)) record(type + " " + module + "/" + point + " " + Arrays.deepToString(values));
    }

    static void record(String event) {
        EVENTS.add(event);
        Logger.debug("MonitorDelegate", event);
    }

    public static final class Counter {
        public static void setStatisticsInterval(int interval) {
            INTERVALS.put(EventType.COUNTER, interval);
        }

        public static void setSampling(int sampling) {
            SAMPLING.put(EventType.COUNTER, sampling);
        }

        public static boolean checkSampled(String module, String point) {
            return sampled(EventType.COUNTER, module, point);
        }

        public static void commit(String module, String point, double value, Map args) {
            MonitorDelegate.commit(EventType.COUNTER, module, point, value, args);
        }

        public static void commit(String module, String point, String arg, double value, Map args) {
            MonitorDelegate.commit(EventType.COUNTER, module, point, arg, value, args);
        }
    }

    public static final class OfflineCounter {
        public static void setStatisticsInterval(int interval) {
            INTERVALS.put(EventType.OFFLINE_COUNTER, interval);
        }

        public static void setSampling(int sampling) {
            SAMPLING.put(EventType.OFFLINE_COUNTER, sampling);
        }

        public static boolean checkSampled(String module, String point) {
            return sampled(EventType.OFFLINE_COUNTER, module, point);
        }

        public static void commit(String module, String point, double value) {
            MonitorDelegate.commit(EventType.OFFLINE_COUNTER, module, point, value);
        }
    }

    public static final class Alarm {
        public static void setStatisticsInterval(int interval) {
            INTERVALS.put(EventType.ALARM, interval);
        }

        public static void setSampling(int sampling) {
            SAMPLING.put(EventType.ALARM, sampling);
        }

        public static boolean checkSampled(String module, String point) {
            return sampled(EventType.ALARM, module, point);
        }

        public static void commitSuccess(String module, String point, Map args) {
            MonitorDelegate.commit(EventType.ALARM, module, point, "success", args);
        }

        public static void commitSuccess(String module, String point, String arg, Map args) {
            MonitorDelegate.commit(EventType.ALARM, module, point, arg, "success", args);
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg, Map args) {
            MonitorDelegate.commit(EventType.ALARM, module, point, "fail", errorCode, errorMsg, args);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg, Map args) {
            MonitorDelegate.commit(EventType.ALARM, module, point, arg, "fail", errorCode, errorMsg, args);
        }
    }

    public static final class Stat {
        public static void setStatisticsInterval(int interval) {
            INTERVALS.put(EventType.STAT, interval);
        }

        public static void setSampling(int sampling) {
            SAMPLING.put(EventType.STAT, sampling);
        }

        public static boolean checkSampled(String module, String point) {
            return sampled(EventType.STAT, module, point);
        }

        public static void commit(String module, String point, double value, Map args) {
            MonitorDelegate.commit(EventType.STAT, module, point, value, args);
        }

        public static void commit(String module, String point, DimensionValueSet dimensions, double value, Map args) {
            MonitorDelegate.commit(EventType.STAT, module, point, dimensions, value, args);
        }

        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures, Map args) {
            MonitorDelegate.commit(EventType.STAT, module, point, dimensions, measures, args);
        }

        /** begin/end time one measure: end commits the milliseconds since the matching begin. */
        public static void begin(String module, String point, String measureName) {
            STAT_BEGUN.put(module + "/" + point + "/" + measureName, SystemClock.elapsedRealtime());
        }

        public static void end(String module, String point, String measureName) {
            Long start = STAT_BEGUN.remove(module + "/" + point + "/" + measureName);
            if (start != null) MonitorDelegate.commit(EventType.STAT, module, point, measureName, SystemClock.elapsedRealtime() - start);
        }
    }
}
