/*
 * Plain body for an ad show or click report, filled through setters.
 */
package com.draralio.sdk.report;

/**
 * An ad shown or clicked.
 */
public class AdReportBody {

    /**
     * If passed to YLReport.report, Gson writes these field names as the JSON keys.
     */
    public String ad_id;
    public String ad_source;
    public String ad_type;
    public int pos;
    public int buffer;
    public String req_id;

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }
}
