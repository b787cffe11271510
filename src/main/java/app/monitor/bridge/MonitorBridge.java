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

/**
 * Binder-side implementation of IMonitor. Each method forwards its arguments unchanged to
 * MonitorDelegate or TransactionDelegate, so any range or null rule comes from those delegates
 * rather than from here.
 */
public class MonitorBridge extends IMonitor.Stub {
    /**
     * Held only so init() can pass it on. Construct this with a non-null Application before init()
     * is called.
     */
    public Application application;

    public MonitorBridge(Application application) {
        this.application = application;
    }

    @Override
    public void init() {
        // Uses the Application captured at construction. Calling this before any other forwarder
        // lets the delegate set itself up first.
        MonitorDelegate.init(application);
    }

    @Override
    public void enableLog(boolean z) {
        MonitorDelegate.enableLog(z);
    }

    @Override
    public void destroy() {
        MonitorDelegate.destroy();
    }

    @Override
    public void setChannel(String str) {
        MonitorDelegate.setChannel(str);
    }

    @Override
    public void setRequestAuthInfo(boolean z, String appVersion, String channel, String userNick) {
        MonitorDelegate.setRequestAuthInfo(z, appVersion, channel, userNick);
    }

    @Override
    public void turnOnRealTimeDebug(Map map) {
        MonitorDelegate.turnOnRealTimeDebug(map);
    }

    @Override
    public void counterSetStatisticsInterval(int moduleID) {
        MonitorDelegate.Counter.setStatisticsInterval(moduleID);
    }

    @Override
    public void setSampling(int moduleID) {
        MonitorDelegate.setSampling(moduleID);
    }

    @Override
    public void offlineCounterSetStatisticsInterval(int moduleID) {
        MonitorDelegate.OfflineCounter.setStatisticsInterval(moduleID);
    }

    @Override
    public void alarmSetStatisticsInterval(int moduleID) {
        MonitorDelegate.Alarm.setStatisticsInterval(moduleID);
    }

    @Override
    public void statSetStatisticsInterval(int moduleID) {
        MonitorDelegate.Stat.setStatisticsInterval(moduleID);
    }

    @Override
    public void statSetSampling(int moduleID) {
        MonitorDelegate.Stat.setSampling(moduleID);
    }

    @Override
    public void offlineCounterSetSampling(int moduleID) {
        MonitorDelegate.OfflineCounter.setSampling(moduleID);
    }

    @Override
    public void alarmSetSampling(int moduleID) {
        MonitorDelegate.Alarm.setSampling(moduleID);
    }

    @Override
    public void counterSetSampling(int moduleID) {
        MonitorDelegate.Counter.setSampling(moduleID);
    }

    @Override
    public void setStatisticsInterval(int moduleID) {
        MonitorDelegate.setStatisticsInterval(moduleID);
    }

    // Maps the raw event type code to the SDK's event type.
    public final EventType toEventType(int moduleID) {
        // Converts the int code that arrives over the interface into the SDK's own event-type
        // value. Event-scoped calls need this because the delegate takes the event type, not the
        // raw int.
        return EventType.getEventType(moduleID);
    }

    @Override
    public void setEventStatisticsInterval(int moduleID, int offSetDay) {
        // Unlike setStatisticsInterval(int), this overload sets the interval for one event type,
        // with offSetDay passed through unchanged.
        MonitorDelegate.setStatisticsInterval(toEventType(moduleID), offSetDay);
    }

    @Override
    public void transactionEnd(Transaction transaction, String transactionID) {
        // The transaction object and its ID are handed over as received. Pairing each end with its
        // begin is left to TransactionDelegate.
        TransactionDelegate.end(transaction, transactionID);
    }

    @Override
    public void transactionBegin(Transaction transaction, String transactionID) {
        // Begin and end for one transaction should use the same transactionID so the delegate can
        // match them.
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
        return MonitorDelegate.Stat.checkSampled(module, monitorPoint);
    }

    @Override
    public boolean alarmCheckSampled(String module, String monitorPoint) {
        return MonitorDelegate.Alarm.checkSampled(module, monitorPoint);
    }

    /**
     * Here the double goes to Stat.commit as is, with no check or rounding in this layer.
     */
    @Override
    public void statCommit(String module, String monitorPoint, double replaceFlag, Map map) {
        MonitorDelegate.Stat.commit(module, monitorPoint, replaceFlag, map);
    }

    @Override
    public void alarmCommitSuccess(String module, String monitorPoint, Map map) {
        MonitorDelegate.Alarm.commitSuccess(module, monitorPoint, map);
    }

    @Override
    public void alarmCommitFail(String module, String monitorPoint, String dimension, String measure, Map measureValues) {
        MonitorDelegate.Alarm.commitFail(module, monitorPoint, dimension, measure, measureValues);
    }

    @Override
    public boolean offlineCounterCheckSampled(String module, String monitorPoint) {
        return MonitorDelegate.OfflineCounter.checkSampled(module, monitorPoint);
    }

    @Override
    public void counterCommit(String module, String monitorPoint, double doubleValue, Map measureValues) {
        MonitorDelegate.Counter.commit(module, monitorPoint, doubleValue, measureValues);
    }

    @Override
    public boolean counterCheckSampled(String module, String monitorPoint) {
        return MonitorDelegate.Counter.checkSampled(module, monitorPoint);
    }

    /**
     * This overload carries a dimension string. The shorter counterCommit sends the counter with
     * no dimension.
     */
    @Override
    public void counterCommit(String module, String monitorPoint, String dimension, double incValue, Map measureValues) {
        MonitorDelegate.Counter.commit(module, monitorPoint, dimension, incValue, measureValues);
    }

    @Override
    public void register(String module, String monitorPoint, MeasureSet measureSet, boolean isCommitDetail) {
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

    /**
     * The typed-set form of stat commit. The debug tag "[stat_commit3]" only marks which overload
     * ran.
     */
    @Override
    public void statCommit(String module, String monitorPoint, DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet, Map map) {
        // Logged before forwarding, so the line shows up even if the commit then fails.
        Logger.debug("Monitor", new Object[]{"[stat_commit3]"});
        MonitorDelegate.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet, map);
    }

    @Override
    public void offlineCounterCommit(String module, String monitorPoint, double incValue) {
        MonitorDelegate.OfflineCounter.commit(module, monitorPoint, incValue);
    }

    @Override
    public void statEnd(String module, String monitorPoint, String dimension) {
        MonitorDelegate.Stat.end(module, monitorPoint, dimension);
    }

    @Override
    public void alarmCommitSuccess(String module, String monitorPoint, String dimension, Map map) {
        MonitorDelegate.Alarm.commitSuccess(module, monitorPoint, dimension, map);
    }

    /**
     * Differs from the five-argument commitFail by the extra value string that follows dim.
     */
    @Override
    public void alarmCommitFail(String module, String monitorPoint, String dim, String value, String measure, Map measureValues) {
        MonitorDelegate.Alarm.commitFail(module, monitorPoint, dim, value, measure, measureValues);
    }

    /**
     * Stat commit with a dimension set and one numeric value instead of a measure value set.
     */
    @Override
    public void statCommit(String module, String monitorPoint, DimensionValueSet dimensionValueSet, double incValue, Map map) {
        MonitorDelegate.Stat.commit(module, monitorPoint, dimensionValueSet, incValue, map);
    }

    @Override
    public void statBegin(String module, String monitorPoint, String flag) {
        MonitorDelegate.Stat.begin(module, monitorPoint, flag);
    }
}
