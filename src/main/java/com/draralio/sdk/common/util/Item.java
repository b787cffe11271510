/*
 * Names two string entries in the SDK preferences file, one per stored object.
 */
package com.draralio.sdk.common.util;

/**
 * Preference keys.
 */
public class Item {
    public static final String PREF_USER = "pref_user";
    public static final String PREF_AD_CONFIG = "pref_ad_config";
}
