// Stand-in for Alibaba's app monitor SDK (not served by any registry): the binder interface its monitor
// service hands out (app.monitor.bridge.MonitorBridge implements it). In-process only: no marshalling.
package app.monitor.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.alibaba.mtl.appmonitor.Transaction;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public interface IMonitor extends IInterface {
    void init();
    void enableLog(boolean on);
    void destroy();
    void setChannel(String channel);
    void setRequestAuthInfo(boolean security, String appKey, String secret, String authCode);
    void turnOnRealTimeDebug(Map map);
    void turnOffRealTimeDebug();
    void triggerUpload();
    void setSampling(int sampling);
    void setStatisticsInterval(int interval);
    void setEventStatisticsInterval(int eventId, int interval);
    void counterSetStatisticsInterval(int interval);
    void offlineCounterSetStatisticsInterval(int interval);
    void alarmSetStatisticsInterval(int interval);
    void statSetStatisticsInterval(int interval);
    void counterSetSampling(int sampling);
    void offlineCounterSetSampling(int sampling);
    void alarmSetSampling(int sampling);
    void statSetSampling(int sampling);
    boolean counterCheckSampled(String module, String monitorPoint);
    boolean offlineCounterCheckSampled(String module, String monitorPoint);
    boolean alarmCheckSampled(String module, String monitorPoint);
    boolean statCheckSampled(String module, String monitorPoint);
    void counterCommit(String module, String monitorPoint, double value, Map args);
    void counterCommit(String module, String monitorPoint, String arg, double value, Map args);
    void offlineCounterCommit(String module, String monitorPoint, double value);
    void alarmCommitSuccess(String module, String monitorPoint, Map args);
    void alarmCommitSuccess(String module, String monitorPoint, String arg, Map args);
    void alarmCommitFail(String module, String monitorPoint, String errorCode, String errorMsg, Map args);
    void alarmCommitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg, Map args);
    void statCommit(String module, String monitorPoint, double value, Map args);
    void statCommit(String module, String monitorPoint, DimensionValueSet dimensions, double value, Map args);
    void statCommit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures, Map args);
    void statBegin(String module, String monitorPoint, String measureName);
    void statEnd(String module, String monitorPoint, String measureName);
    void transactionBegin(Transaction transaction, String measureName);
    void transactionEnd(Transaction transaction, String measureName);
    void register(String module, String monitorPoint, MeasureSet measures);
    void register(String module, String monitorPoint, MeasureSet measures, boolean commitDetail);
    void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions);
    void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions, boolean commitDetail);

    abstract class Stub extends Binder implements IMonitor {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
