/*
 * Builds a new header map on each call. It mixes fixed app identifiers with the device id, stored
 * token, app name, channel, brand and model.
 */
package com.belnorex.fast.http

import com.belnorex.fast.App
import com.app.common.YYUtil
import app.prefs.SpStorage
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import java.net.URLEncoder

class ApiHeader : BuildHeadersListener {

    override fun buildHeaders(): MutableMap<String, String> {
        val header = hashMapOf<String, String>()
        header["appVersion"] = "1.0.3"
        header["devType"] = "android"
        header["imei"] = YYUtil.getDeviceId()
        header["token"] = SpStorage.getInstance().getString("SP_KEY_TOKEN")
        header["appPkgName"] = "com.belnorex.fast"
        // URL-encoding as UTF-8 turns a non-ASCII app name or channel into ASCII escapes for the
        // header value.
        header["product"] = URLEncoder.encode(AppUtils.getAppName(), "utf-8")
        header["source"] = "20000"
        header["channel"] = URLEncoder.encode(YYUtil.getMetaData(App.getAppContext(), "UMENG_CHANNEL"), "utf-8")
        header["brand"] = DeviceUtils.getManufacturer()
        header["model"] = DeviceUtils.getModel()
        return header
    }
}
