package com.draralio.sdk.common.util;

import android.app.Application;

/**
 * The advertising id (OAID) sent with ad requests. No OAID provider is on this platform, so it
 * stays empty and the ad server goes by the udid.
 */
public class NFSDevice {

    public static String OAID = "";

    /**
     * Does nothing, and OAID keeps its value.
     */
    public static void initAID(Application app) {
    }
}
