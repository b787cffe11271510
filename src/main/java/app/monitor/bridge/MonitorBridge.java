/*
 * Forwards each monitoring call from the IMonitor.Stub interface, with its arguments unchanged, to
 * static methods of MonitorDelegate (top level and its Counter, OfflineCounter, Alarm and Stat
 * groups) or of TransactionDelegate. The only state held is the Application passed to the
 * constructor, which init hands to the delegate. The only argument conversion is the
 * integer-to-EventType mapping in setEventStatisticsInterval, and the only side effect added here
 * is a debug log in one statCommit overload. The bridge enforces no call order; any ordering rules
 * belong to the delegates.
 */
package app.monitor.bridge;

import android.app.Application;

import app.monitor.core.log.Logger;

import com.alibaba.mtl.appmonitor.Transaction;
import com.alibaba.mtl.appmonitor.event.EventType;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public class MonitorBridge extends IMonitor.Stub {
    /**
     * Public and mutable, and read only by init, so reassigning it before init changes which
     * Application the delegate receives.
     */
    public Application application;

    /**
     * Stores the reference with no null check, so a null Application reaches MonitorDelegate.init
     * unchanged.
     */
    public MonitorBridge(Application application) {
        this.application = application;
    }

    @Override
    public void init() {
        // Reads the field at call time rather than at construction.
        MonitorDelegate.init(application);
    }

    @Override
    public void enableLog(boolean on) {
        MonitorDelegate.enableLog(on);
    }

    @Override
    public void destroy() {
        MonitorDelegate.destroy();
    }

    @Override
    public void setChannel(String channel) {
        MonitorDelegate.setChannel(channel);
    }

    @Override
    public void setRequestAuthInfo(boolean security, String appKey, String secret, String authCode) {
        MonitorDelegate.setRequestAuthInfo(security, appKey, secret, authCode);
    }

    @Override
    public void turnOnRealTimeDebug(Map map) {
        MonitorDelegate.turnOnRealTimeDebug(map);
    }

    @Override
    public void counterSetStatisticsInterval(int interval) {
        // Each group (Counter, OfflineCounter, Alarm, Stat) has its own interval and sampling
        // setter here, separate from the top-level setSampling and setStatisticsInterval.
        MonitorDelegate.Counter.setStatisticsInterval(interval);
    }

    @Override
    public void setSampling(int sampling) {
        // Goes to the top-level delegate, not to any one group.
        MonitorDelegate.setSampling(sampling);
    }

    @Override
    public void offlineCounterSetStatisticsInterval(int interval) {
        MonitorDelegate.OfflineCounter.setStatisticsInterval(interval);
    }

    @Override
    public void alarmSetStatisticsInterval(int interval) {
        MonitorDelegate.Alarm.setStatisticsInterval(interval);
    }

    @Override
    public void statSetStatisticsInterval(int interval) {
        MonitorDelegate.Stat.setStatisticsInterval(interval);
    }

    @Override
    public void statSetSampling(int sampling) {
        MonitorDelegate.Stat.setSampling(sampling);
    }

    @Override
    public void offlineCounterSetSampling(int sampling) {
        MonitorDelegate.OfflineCounter.setSampling(sampling);
    }

    @Override
    public void alarmSetSampling(int sampling) {
        MonitorDelegate.Alarm.setSampling(sampling);
    }

    @Override
    public void counterSetSampling(int sampling) {
        MonitorDelegate.Counter.setSampling(sampling);
    }

    @Override
    public void setStatisticsInterval(int interval) {
        MonitorDelegate.setStatisticsInterval(interval);
    }

    // Maps the raw event type code to the SDK's event type.
    public final EventType toEventType(int eventId) {
        // No range check is done here, so any integer, known or not, is passed straight to
        // EventType.getEventType.
        return EventType.getEventType(eventId);
    }

    @Override
    public void setEventStatisticsInterval(int eventId, int interval) {
        // Unlike setStatisticsInterval(int), this overload sets the interval for one event type,
        // with interval passed through unchanged.
        MonitorDelegate.setStatisticsInterval(toEventType(eventId), interval);
    }

    @Override
    public void transactionEnd(Transaction transaction, String transactionID) {
        // The Transaction and transactionID are passed through as given; any matching with the
        // begin call is left to TransactionDelegate.
        TransactionDelegate.end(transaction, transactionID);
    }

    @Override
    public void transactionBegin(Transaction transaction, String transactionID) {
        TransactionDelegate.begin(transaction, transactionID);
    }

    @Override
    public void turnOffRealTimeDebug() {
        MonitorDelegate.turnOffRealTimeDebug();
    }

    @Override
    public void triggerUpload() {
        MonitorDelegate.triggerUpload();
    }

    @Override
    public boolean statCheckSampled(String module, String monitorPoint) {
        // Returns the delegate's answer unchanged, so a caller can check sampling before building
        // and sending a commit.
        return MonitorDelegate.Stat.checkSampled(module, monitorPoint);
    }

    @Override
    public boolean alarmCheckSampled(String module, String monitorPoint) {
        return MonitorDelegate.Alarm.checkSampled(module, monitorPoint);
    }

    @Override
    public void statCommit(String module, String monitorPoint, double value, Map args) {
        // The Map arguments are raw types and are passed on without copying or type checks; the
        // same holds for every Map parameter in this class.
        MonitorDelegate.Stat.commit(module, monitorPoint, value, args);
    }

    @Override
    public void alarmCommitSuccess(String module, String monitorPoint, Map map) {
        MonitorDelegate.Alarm.commitSuccess(module, monitorPoint, map);
    }

    @Override
    public void alarmCommitFail(String module, String monitorPoint, String errorCode, String errorMsg, Map args) {
        MonitorDelegate.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg, args);
    }

    @Override
    public boolean offlineCounterCheckSampled(String module, String monitorPoint) {
        return MonitorDelegate.OfflineCounter.checkSampled(module, monitorPoint);
    }

    @Override
    public void counterCommit(String module, String monitorPoint, double value, Map args) {
        // counterCommit has two overloads, and Java picks between them by the static argument
        // types: this one takes a value, the other adds a dimension string before the increment.
        MonitorDelegate.Counter.commit(module, monitorPoint, value, args);
    }

    @Override
    public boolean counterCheckSampled(String module, String monitorPoint) {
        return MonitorDelegate.Counter.checkSampled(module, monitorPoint);
    }

    @Override
    public void counterCommit(String module, String monitorPoint, String dimension, double incValue, Map measureValues) {
        MonitorDelegate.Counter.commit(module, monitorPoint, dimension, incValue, measureValues);
    }

    @Override
    public void register(String module, String monitorPoint, MeasureSet measureSet, boolean isCommitDetail) {
        // The four register overloads differ only in whether a DimensionSet and the isCommitDetail
        // flag are given, and each maps to the delegate overload with the same parameters.
        MonitorDelegate.register(module, monitorPoint, measureSet, isCommitDetail);
    }

    @Override
    public void register(String module, String monitorPoint, MeasureSet measureSet, DimensionSet dimensionSet, boolean isCommitDetail) {
        MonitorDelegate.register(module, monitorPoint, measureSet, dimensionSet, isCommitDetail);
    }

    @Override
    public void register(String module, String monitorPoint, MeasureSet measureSet, DimensionSet dimensionSet) {
        MonitorDelegate.register(module, monitorPoint, measureSet, dimensionSet);
    }

    @Override
    public void register(String module, String monitorPoint, MeasureSet measureSet) {
        MonitorDelegate.register(module, monitorPoint, measureSet);
    }

    @Override
    public void statCommit(String module, String monitorPoint, DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet, Map map) {
        // Only this statCommit overload logs, and it does so before forwarding, so the entry is
        // written even if the delegate then throws.
        Logger.debug("Monitor", new Object[]{"[stat_commit3]"});
        MonitorDelegate.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet, map);
    }

    @Override
    public void offlineCounterCommit(String module, String monitorPoint, double incValue) {
        // Unlike the other commit methods, this one takes no Map of extra arguments.
        MonitorDelegate.OfflineCounter.commit(module, monitorPoint, incValue);
    }

    @Override
    public void statEnd(String module, String monitorPoint, String measureName) {
        // statEnd and statBegin name the measure to time by measureName under the same module and
        // monitorPoint; pairing them is left to the delegate.
        MonitorDelegate.Stat.end(module, monitorPoint, measureName);
    }

    @Override
    public void alarmCommitSuccess(String module, String monitorPoint, String dimension, Map map) {
        // Adds a dimension string to the three-argument alarmCommitSuccess above.
        MonitorDelegate.Alarm.commitSuccess(module, monitorPoint, dimension, map);
    }

    /**
     * Differs from the five-argument commitFail by the extra arg string before errorCode.
     */
    @Override
    public void alarmCommitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg, Map args) {
        MonitorDelegate.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg, args);
    }

    @Override
    public void statCommit(String module, String monitorPoint, DimensionValueSet dimensionValueSet, double incValue, Map map) {
        // This statCommit overload takes dimension values with a plain increment instead of a
        // MeasureValueSet.
        MonitorDelegate.Stat.commit(module, monitorPoint, dimensionValueSet, incValue, map);
    }

    @Override
    public void statBegin(String module, String monitorPoint, String measureName) {
        MonitorDelegate.Stat.begin(module, monitorPoint, measureName);
    }
}
