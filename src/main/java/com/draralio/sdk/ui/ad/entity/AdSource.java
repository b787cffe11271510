/*
 * Describes the source an ad is served from, with an int alli and the strings style, appid and
 * psid, exposed through plain accessors.
 */
package com.draralio.sdk.ui.ad.entity;

public class AdSource {
    public int alli;
    public String style;
    public String appid;
    public String psid;

    public int getAlli() {
        return alli;
    }

    public void setAlli(int alli) {
        this.alli = alli;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPsid() {
        return psid;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    /**
     * Replaces a null style with "" and stores it, so after the first call the field itself is
     * non-null and callers can compare without a null check; toString omits style.
     */
    public String getStyle() {
        if (style == null) {
            style = "";
        }
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return "AdSource{" +
                "alli=" + alli +
                ", appid='" + appid + '\'' +
                ", psid='" + psid + '\'' +
                '}';
    }
}
