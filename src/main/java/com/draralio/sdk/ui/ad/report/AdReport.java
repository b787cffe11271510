/*
 * Fires ad tracking requests through the inherited request method: click and show URLs come from
 * an AdEntity's report lists, while reportUrl and reportUrls send plain URLs after filling in a
 * timestamp placeholder. One shared instance is created lazily by getInstance. Each request uses a
 * subscriber whose onError does nothing, so failures are dropped silently.
 */
package com.draralio.sdk.ui.ad.report;

import android.text.TextUtils;
import android.view.View;

import com.draralio.sdk.common.net.Request;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.ui.ad.entity.AdEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdReport extends Request {

    public static volatile AdReport mInstance;

    /**
     * Double-checked locking: the volatile field lets the second null check under the lock see an
     * instance that another thread has already published.
     */
    public static AdReport getInstance(){
        if(mInstance == null){
            synchronized (AdReport.class){
                if(mInstance == null){
                    mInstance = new AdReport();
                }
            }
        }
        return mInstance;
    }

    public void reportThirdShow(AdEntity adDetail){
    }

    public void reportClick(AdEntity adDetail, View view) {
        if(adDetail == null || adDetail.getClickReport() == null)
            return;
        Map<String, String> param = new HashMap<>();
        for (AdEntity.AdReportEntity reportEntity:adDetail.getClickReport()){
            request(reportEntity.getUrl(), param, new NSubscriber<Object>() {
                @Override
                public void onError(Throwable e) {}
            });
        }
    }

    public void reportShow(AdEntity adDetail, View view) {
        if(adDetail == null || adDetail.getShowReports() == null){
            return;
        }
        // The reported flag limits show reporting to once per entity. It is set before any request
        // goes out, so a failed request is never retried.
        if(adDetail.isReported()){
            return;
        }
        adDetail.setReported(true);
        Map<String, String> param = new HashMap<>();
        for (AdEntity.AdReportEntity reportEntity:adDetail.getShowReports()){
            if(TextUtils.isEmpty(reportEntity.getUrl())){
                continue;
            }
            request(reportEntity.getUrl(), param, new NSubscriber<Object>() {
                @Override
                public void onError(Throwable e) {}
            });
        }
    }

    public void reportUrl(String url, long timestamp){
        if(TextUtils.isEmpty(url))return;
        // Every occurrence of __V_TIMESTAMP__ is replaced, so timestamp 42 turns a=__V_TIMESTAMP__
        // into a=42. Params are null here, where the entity reports pass an empty map.
        request(url.replace("__V_TIMESTAMP__", timestamp+""), null, new NSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {}
        });
    }

    public void reportUrls(List<String> reportUrls, long timestamp){
        if(reportUrls == null || reportUrls.isEmpty())
            return;
        for (String url:reportUrls){
            reportUrl(url, timestamp);
        }
    }

}
