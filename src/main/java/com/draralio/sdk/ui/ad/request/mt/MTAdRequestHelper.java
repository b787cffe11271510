/*
 * Builds the query parameter map for an ad request. It includes device identifiers, the
 * upper-cased IMEI with its MD5, a formatted MAC, and screen, network and OS details. It also adds
 * the app package and version, plus a JSON extra produced by the nested Ed class from the udid,
 * access key, OAID and the entity's request id. getRequestParam takes these base parameters and
 * adds the slot id as pid.
 */
package com.draralio.sdk.ui.ad.request.mt;

import android.text.TextUtils;

import com.draralio.sdk.common.BaseApp;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.MD5Util;
import com.draralio.sdk.common.util.FSScreen;
import com.draralio.sdk.common.util.FSString;
import com.draralio.sdk.common.util.FSUdid;
import com.draralio.sdk.common.util.NFSDevice;
import com.draralio.sdk.ui.ad.entity.AdEntity;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MTAdRequestHelper {

    /**
     * Gson serializes the four public fields under their own names, so renaming a field changes
     * the JSON keys inside the ed parameter.
     */
    public static class Ed{
        public String msa_oaid;
        public String yl_ak;
        public String yl_reqid;
        public String yl_udid;

        /**
         * Packs the udid, access key, OAID and request id into one string via Gson, sent as the
         * "ed" request parameter.
         */
        public static String get(String reqId) {
            Ed ed = new Ed();
            ed.setYl_udid(FSUdid.getInstance().get());
            ed.setYl_ak(FSDevice.Client.getAccessKey());
            ed.setMsa_oaid(NFSDevice.OAID);
            ed.setYl_reqid(reqId);
            return new Gson().toJson(ed);
        }

        public String getMsa_oaid() {
            return msa_oaid;
        }

        public String getYl_ak() {
            return yl_ak;
        }

        public String getYl_reqid() {
            return yl_reqid;
        }

        public String getYl_udid() {
            return yl_udid;
        }

        public void setMsa_oaid(String msa_oaid) {
            this.msa_oaid = msa_oaid;
        }

        public void setYl_ak(String yl_ak) {
            this.yl_ak = yl_ak;
        }

        public void setYl_reqid(String yl_reqid) {
            this.yl_reqid = yl_reqid;
        }

        public void setYl_udid(String yl_udid) {
            this.yl_udid = yl_udid;
        }
    }

    public static Map<String, String> createBaseParam(AdEntity adSlotInfo) {
        Map<String, String> param = new HashMap<>();
        param.put("of", "5");
        String deviceID = FSDevice.Dev.getDeviceID(BaseApp.get());
        // IMEI and its MD5 are added only when a device id is available. Both use the upper-cased
        // id, so the hash is taken over exactly the value sent as imei.
        if (!TextUtils.isEmpty(deviceID)) {
            param.put("imei", deviceID.toUpperCase());
            param.put("imeimd5", MD5Util.getMD5(deviceID.toUpperCase()));
        }
        String macAddress = FSDevice.Wifi.getMacAddress(BaseApp.get());
        // The MAC is upper-cased before formatting and is left out entirely when empty.
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = FSString.getFormatedMac(macAddress.toUpperCase());
            param.put("mac", macAddress);
        }
        // Unlike imei and mac, adid is put even when the Android id is empty or null; HashMap
        // accepts the null value.
        param.put("adid", FSDevice.OS.getAndroidID(BaseApp.get()));
        param.put("t1", "1");
        param.put("t2", "2");
        param.put("t3", FSDevice.ApplicationInfos.getPackageName(BaseApp.get()));
        param.put("t5", String.valueOf(FSDevice.Wifi.getConnectType(BaseApp.get())));
        param.put("t8", String.valueOf(FSScreen.getScreenWidth(BaseApp.get())));
        param.put("t9", String.valueOf(FSScreen.getScreenHeight(BaseApp.get())));
        param.put("t10", FSDevice.Wifi.getUserAgent(BaseApp.get()));
        param.put("t11", String.valueOf(FSDevice.Network.getTelecom(BaseApp.get())));
        param.put("t12", FSDevice.OS.getBrand());
        param.put("t13", FSDevice.OS.getModel());
        param.put("t14", FSDevice.OS.getVersion());
        param.put("t15", FSDevice.ApplicationInfos.getCurrentVersionName(BaseApp.get())+"");
        param.put("t16", FSScreen.getScreenDensity(BaseApp.get()) + "");
        // adSlotInfo must be non-null here, since its request id is read to build the ed JSON.
        param.put("ed", Ed.get(adSlotInfo.getReqId()));
        return param;
    }

    /**
     * pid is put after the base entries, so it would override a base key of the same name. A null
     * slot id becomes the string "null" through String.valueOf.
     */
    public static Map<String, String> getRequestParam(AdEntity adSlotInfo) {
        Map<String, String> param = new HashMap<>();
        param.putAll(createBaseParam(adSlotInfo));
        param.put("pid", String.valueOf(adSlotInfo.getAdSlotId()));
        return param;
    }
}
