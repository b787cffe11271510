/*
 * Builds full request URLs. A relative Path is joined to a domain taken from sDomain, and the init
 * domain string resource serves whenever the needed domain is null or empty.
 */
package com.draralio.sdk.net;

import android.text.TextUtils;

import com.draralio.sdk.common.BaseApp;
import com.draralio.sdk.entity.DomainEntity;
import com.draralio.sdk.ui.R;

/**
 * Full URLs on the domains the content server gave (Net). Until they arrive, or where one is
 * missing, the init domain (setting sdk_init_domain) serves.
 */
public class Urls {

    /**
     * Null until Net.init succeeds. Each getter below reads it on every call, so URLs change as
     * soon as it is set.
     */
    public static DomainEntity sDomain;

    public static String getInitUrl(String path) {
        return join(BaseApp.get().getString(R.string.sdk_init_domain), path);
    }

    public static String getCoreUrl(String path) {
        // Core, common and comment URLs share the service domain object; if it is missing, the
        // init domain is used.
        return join(service() == null ? null : service().getCore(), path);
    }

    public static String getCommonUrl(String path) {
        return join(service() == null ? null : service().getCommon(), path);
    }

    public static String getCommentUrl(String path) {
        return join(service() == null ? null : service().getComment(), path);
    }

    public static String getAdUrl(String path) {
        return join(sDomain == null ? null : sDomain.getAd_domain(), path);
    }

    public static String getReportUrl(String path) {
        return join(sDomain == null ? null : sDomain.getReport_domain(), path);
    }

    private static DomainEntity.ServiceDomain service() {
        return sDomain == null ? null : sDomain.getService_domain();
    }

    private static String join(String domain, String path) {
        if (TextUtils.isEmpty(domain)) {
            // An empty or missing domain goes back to the init domain with the same path.
            return getInitUrl(path);
        }
        if (domain.endsWith("/") && path.startsWith("/")) {
            return domain + path.substring(1);
        }
        return domain.endsWith("/") || path.startsWith("/") ? domain + path : domain + "/" + path;
    }
}
