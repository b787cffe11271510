package com.draralio.sdk.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

/**
 * What the SDK tells its servers about the app and the device.
 */
public class FSDevice {

    public static class Client {
        public static String sAccessKey;
        public static String sAccessToken;
        public static int sWebStyle;

        public static void setAccessKey(String accessKey) {
            sAccessKey = accessKey;
        }

        public static String getAccessKey() {
            return sAccessKey;
        }

        public static void setAccessTokey(String accessToken) {
            sAccessToken = accessToken;
        }

        public static void setWebStyle(int webStyle) {
            sWebStyle = webStyle;
        }
    }

    public static class Dev {
        /**
         * The IMEI where the app may read it, else "".
         */
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getDeviceID(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm.getDeviceId();
                return id == null ? "" : id;
            } catch (Throwable e) {
                return "";
            }
        }
    }

    public static class Wifi {
        @SuppressLint("HardwareIds")
        public static String getMacAddress(Context context) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                String mac = wm.getConnectionInfo().getMacAddress();
                return mac == null ? "" : mac;
            } catch (Throwable e) {
                return "";
            }
        }

        /**
         * 0 no network, 1 wifi, 2 mobile data, 3 other.
         */
        public static int getConnectType(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return 0;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
        }

        public static String getUserAgent(Context context) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                return String.valueOf(System.getProperty("http.agent"));
            }
        }
    }

    public static class Network {
        /**
         * The SIM operator code (MCC+MNC), "" without a SIM.
         */
        public static String getTelecom(Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        }
    }

    public static class OS {
        @SuppressLint("HardwareIds")
        public static String getAndroidID(Context context) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        public static String getBrand() {
            return Build.BRAND;
        }

        public static String getModel() {
            return Build.MODEL;
        }

        public static String getVersion() {
            return Build.VERSION.RELEASE;
        }
    }

    public static class ApplicationInfos {
        public static String getPackageName(Context context) {
            return context.getPackageName();
        }

        public static String getCurrentVersionName(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }
}
