/*
 * Static helpers for downloaded files. One passes an APK file to the system package installer
 * through a view intent, and the other derives a file name from a URL. Neither keeps any state.
 */
package com.draralio.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import java.io.File;

public class FSFile {

    /**
     * Opens the system installer for the APK at path; from Android 7 through the app's
     * FileProvider (authority: package name + ".fileprovider").
     */
    public static void installAPK(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the context may be an Application or a Service rather than
        // an Activity. startActivity fails from a non-activity context without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String guessFileName(String url) {
        // The content-disposition and MIME type are null, so the name comes from the URL alone.
        return URLUtil.guessFileName(url, null, null);
    }
}
