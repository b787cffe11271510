/*
 * Holds the state of one file transfer run by DownloadService: where it comes from, where it is
 * saved, how far along it is, and which URLs to report at start and at finish. equals and hashCode
 * use only requestUrl. Two records for the same URL therefore count as the same job in the
 * service's list, whatever their progress or paths. The record is Serializable so it can be passed
 * through Android extras or bundles.
 */
package com.draralio.sdk.ui.download;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Download implements Serializable {

    /**
     * ERROR is written into progress when a transfer fails, and FINISHED is written into finished
     * when it completes.
     */
    public static final int ERROR = -1;
    public static final int FINISHED = 1;

    /**
     * Possible values for the extra field; the service copies extra unchanged from the starting
     * intent.
     */
    public static final String EXTRA_AD = "ad";
    public static final String EXTRA_APK = "apk";

    /**
     * The service fills this with requestUrl.hashCode(), so it can be negative.
     */
    public int notifyId;                    //通知Id
    public String requestUrl;               //请求路径
    /**
     * A percentage from 0 to 100, or ERROR after a failure. The service updates it at most about
     * once per second while streaming and sets it to 100 on completion.
     */
    public int progress;                    //当前进度

    /**
     * Both sizes are whole megabytes. The total is truncated, for example 5,000,000 bytes becomes
     * 4. The current size is rounded, for example 1,572,864 bytes is 1.5 MB and becomes 2.
     */
    public int currentFileSize;
    public int totalFileSize;

    /**
     * The final path, which the temporary file at tmpPath is renamed to once the transfer ends.
     */
    public String absolutePath;             //文件保存路径
    public String tmpPath;                  //缓存路径
    public int finished;                    //是否完成

    public String showName;                 //文件名称
    public String extra;                    //其他标记（用于标记是否是广告包之类的）

    /**
     * May be null when the starting intent carried no such list; the service passes it to AdReport
     * unchanged.
     */
    public List<String> reportBegin;
    public List<String> reportFinish;       //广告上报链接


    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTmpPath() {
        return tmpPath;
    }

    public void setTmpPath(String tmpPath) {
        this.tmpPath = tmpPath;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public List<String> getReportBegin() {
        return reportBegin;
    }

    public void setReportBegin(List<String> reportBegin) {
        this.reportBegin = reportBegin;
    }

    public List<String> getReportFinish() {
        return reportFinish;
    }

    public void setReportFinish(List<String> reportFinish) {
        this.reportFinish = reportFinish;
    }

    /**
     * The report URL lists are left out of the text.
     */
    @Override
    public String toString() {
        return "Download{" +
                "notifyId=" + notifyId +
                ", requestUrl='" + requestUrl + '\'' +
                ", progress=" + progress +
                ", currentFileSize=" + currentFileSize +
                ", totalFileSize=" + totalFileSize +
                ", absolutePath='" + absolutePath + '\'' +
                ", tmpPath='" + tmpPath + '\'' +
                ", finished=" + finished +
                ", showName='" + showName + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class comparison, so a subclass instance never equals a plain Download.
        if (o == null || Download.class != o.getClass()) {
            return false;
        }
        Download download = (Download) o;
        return Objects.equals(requestUrl, download.requestUrl);
    }

    /**
     * Built from the same single field as equals, so equal records land in the same hash bucket. A
     * null requestUrl is allowed.
     */
    @Override
    public int hashCode() {
        return Objects.hash(requestUrl);
    }
}
