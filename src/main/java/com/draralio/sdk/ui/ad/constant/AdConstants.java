/*
 * Holds shared ad constants: slot type keys, a request path fragment and numeric codes.
 */
package com.draralio.sdk.ui.ad.constant;

public class AdConstants {
    public static final int NOMAL_AD = 202;

    /**
     * AD_BANNER_AD is the key PlayerBannerAd passes to AdConfig.requestAd.
     */
    public static final String AD_LITTLE_TEXT = "vertical_box";
    public static final String AD_RELATE_AD = "relate";
    public static final String AD_BANNER_AD = "banner";
    public static final String AD_FEED_VIERTICAL_AD = "feed_vertical";
    public static final String AD_FEED_AD = "feed";
    public static final String AD_PATH = "/s?";

    public static final int ALLI_GDT = 1;
    public static final int ALLI_BAIDU = 2;
    public static final int ALLI_TOUTIAO = 4;
    public static final int ALLI_XIAOMI = 5;
    public static final int ALLI_TOUTIAO_STENCIL = 20;
}
