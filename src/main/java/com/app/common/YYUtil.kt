package com.app.common

import android.content.Context
import android.content.pm.PackageManager
import com.blankj.utilcode.util.DeviceUtils

/**
 * getMetaData reads any value as text, so an integer value 5 comes back as "5".
 */
object YYUtil {

    /** The Android ID, empty when the device has none. */
    @JvmStatic
    fun getDeviceId(): String = DeviceUtils.getAndroidID()

    /** The manifest <meta-data> value under key, empty when absent. */
    @JvmStatic
    fun getMetaData(context: Context, key: String): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString() ?: ""
}
