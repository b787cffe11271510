/*
 * Data holder for domain settings read from JSON with Gson, where field names double as the
 * snake_case keys. It holds a list of init domains, a nested ServiceDomain with one domain per
 * service, and single ad and report domains, each exposed through a plain getter and setter.
 */
package com.draralio.sdk.entity;

import com.google.gson.annotations.SerializedName;

public class DomainEntity extends BaseEntity {

    /**
     * Stays null when the key is absent from the JSON. The getter hands back this same array
     * rather than a copy, so changes made by a caller show up here.
     */
    public String[] init_domain;

    public ServiceDomain service_domain;

    public String ad_domain;

    public String report_domain;

    public String[] getInit_domain() {
        return init_domain;
    }

    public void setInit_domain(String[] init_domain) {
        this.init_domain = init_domain;
    }

    public ServiceDomain getService_domain() {
        return service_domain;
    }

    public void setService_domain(ServiceDomain service_domain) {
        this.service_domain = service_domain;
    }

    public String getAd_domain() {
        return ad_domain;
    }

    public void setAd_domain(String ad_domain) {
        this.ad_domain = ad_domain;
    }

    public String getReport_domain() {
        return report_domain;
    }

    public void setReport_domain(String report_domain) {
        this.report_domain = report_domain;
    }

    /**
     * Declared static so Gson can create it without an enclosing DomainEntity instance.
     */
    public static class ServiceDomain {

        public String core;

        public String common;

        public String comment;

        public String adconf;

        /**
         * "static" is a Java keyword and cannot be a field name, so the annotation maps the JSON
         * key "static" onto stati.
         */
        @SerializedName("static")
        public String stati;


        public String getCore() {
            return core;
        }

        public void setCore(String core) {
            this.core = core;
        }

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getAdconf() {
            return adconf;
        }

        public void setAdconf(String adconf) {
            this.adconf = adconf;
        }

        public String getStati() {
            return stati;
        }

        public void setStati(String stati) {
            this.stati = stati;
        }
    }
}
