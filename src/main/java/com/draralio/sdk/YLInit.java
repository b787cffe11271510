/*
 * Collects SDK settings through chained setters on one lazily created shared instance, then
 * build() checks them and starts the shared subsystems in a fixed order. Callers must set the
 * application, access key and access token before build(); prid and web style are optional. When a
 * required value is missing, or build() runs outside the app's main process, it logs the reason
 * and returns without starting anything. Only a build() that passes every check sets the static
 * hasInit flag.
 */
package com.draralio.sdk;

import android.app.Application;
import android.os.Process;
import android.text.TextUtils;

import com.draralio.sdk.common.BaseApp;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.common.util.FSString;
import com.draralio.sdk.common.util.FSUdid;
import com.draralio.sdk.common.util.NFSDevice;
import com.draralio.sdk.common.util.Preference;
import com.draralio.sdk.net.Net;
import com.draralio.sdk.report.YLReport;

public class YLInit {

    public static final String TAG = "YLSDK.YLInit";

    public Application mApplication;

    public String mAccessKey;
    public String mAccessToken;
    public String mPrid;
    public int mWebStyle;
    /**
     * Returned by getSdkVersion() and appended to the log line written when build() succeeds.
     */
    public String mSDKVersion = "1.8.0.3";

    public static YLInit mInstance;
    /**
     * Stays false until a build() passes check() and every initializer has returned.
     */
    public static boolean hasInit = false;

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * null test stops two racing threads from each creating one.
     */
    public static YLInit getInstance() {

        if (mInstance == null) {
            synchronized (YLInit.class) {
                if (mInstance == null)
                    mInstance = new YLInit();
            }
        }

        return mInstance;
    }

    public YLInit setApplication(Application application) {

        mApplication = application;
        return this;
    }

    public YLInit setAccessKey(String accessKey) {

        mAccessKey = accessKey;
        return this;
    }

    public YLInit setAccessToken(String accessToken) {

        mAccessToken = accessToken;
        return this;
    }

    public YLInit setPrid(String prid) {

        mPrid = prid;


        return this;
    }

    /**
     * If never called, mWebStyle keeps its default of 0, and that value is what build() hands to
     * FSDevice.Client.
     */
    public YLInit setWebStyle(int style) {
        mWebStyle = style;
        return this;
    }

    /**
     * Checks application, key, token and process in that order and stops at the first failure, so
     * at most one error is logged per call; TextUtils.isEmpty treats an empty string the same as
     * null.
     */
    private boolean check() {

        if (mApplication == null) {
            FSLogcat.e(TAG, "draralio sdk must set application context !!!!!!!");
            return false;
        }

        if (TextUtils.isEmpty(mAccessKey)) {
            FSLogcat.e(TAG, "draralio sdk must set accessKey !!!!!!!");
            return false;
        }

        if (TextUtils.isEmpty(mAccessToken)) {
            FSLogcat.e(TAG, "draralio sdk must set accessToken !!!!!!!");
            return false;
        }

        if (!checkProcess())
            return false;

        return true;
    }

    /**
     * Compares the name of the process with the current pid against the package name; a secondary
     * process such as "pkg:remote" has a different name and fails. This relies on mApplication
     * being non-null, which check() tests first.
     */
    private boolean checkProcess() {

        String curProcess = FSString.getProcessName(mApplication, Process.myPid());
        if (!mApplication.getPackageName().equals(curProcess)) {

            FSLogcat.e(TAG, "draralio sdk must call in main process !!!!!!!");
            return false;
        }

        return true;
    }

    /**
     * 构建SDK
     */
    public void build() {

        // On a failed check nothing below runs and hasInit keeps its old value.
        if (!check())
            return;

        // 初始化app
        BaseApp.init(mApplication);

        // 获取udid
        FSUdid.getInstance().init(mApplication);

        // 持久数据
        Preference.instance().init(mApplication);

        // 设置key
        FSDevice.Client.setAccessKey(mAccessKey);
        FSDevice.Client.setAccessTokey(mAccessToken);
        FSDevice.Client.setWebStyle(mWebStyle);

        // A null or empty prid becomes "1", so getPrid() returns a non-empty value after a
        // successful build; before build() it returns whatever was set, possibly null.
        if (TextUtils.isEmpty(mPrid))
            mPrid = "1";

        // 初始化网络
        Net.getInstance().init();
        // 初始化上报
        YLReport.instance().init(mApplication);

        // 初始化aid
        NFSDevice.initAID(mApplication);

        FSLogcat.e(TAG, "draralio sdk init success ! " + getSdkVersion());

        hasInit = true;
    }

    public String getSdkVersion() {
        return mSDKVersion;
    }

    public String getPrid() {
        return mPrid;
    }
}
