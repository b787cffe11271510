/*
 * Converts a server ad response into the SDK's AdEntity. getAdEntity rejects responses without
 * materials or whose ctype is not 4, then fills show reports, click reports and materials in that
 * order. Show reports list the tview URL first and then the monitor URLs in reverse. Materials map
 * numbered response fields to title, subtitle, image, landing page, download, video and deeplink.
 */
package com.draralio.sdk.ui.ad.request.mt;

import android.text.TextUtils;

import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.entity.mt.ExtraData;
import com.draralio.sdk.ui.ad.entity.mt.MTAdEntity;

import java.util.ArrayList;
import java.util.List;

public class MTAdResponseHelper {

    public static void createClickReport(MTAdEntity bean, AdEntity entity) {
        List<String> urls = bean.getClick_m_url();
        // With no click URLs, the click report list stays unset, and AdReport.reportClick then
        // returns without requesting anything.
        if(urls == null || urls.size() <= 0)
            return;

        List<AdEntity.AdReportEntity> clickReports = new ArrayList<>();
        for (String url:urls){
            AdEntity.AdReportEntity clickReport = new AdEntity.AdReportEntity();
            clickReport.setUrl(url);
            clickReports.add(clickReport);
        }
       entity.setClickReport(clickReports);
    }

    public static void createMaterials(MTAdEntity bean, AdEntity entity){
        List<MTAdEntity.Metarial> materialBeans = bean.getMtls();

        List<AdEntity.Material> materialObjects = new ArrayList<>();

        String ext_data = bean.getExt_data();
        if(!TextUtils.isEmpty(ext_data)){
            entity.setExtraData(ExtraData.parse(ext_data));
        }

        // The materials list is not null-checked here; getAdEntity ensures a non-empty list before
        // calling.
        for (MTAdEntity.Metarial materialBean: materialBeans){
            AdEntity.Material materialObject = new AdEntity.Material();
            materialObject.setTitle(materialBean.getP0());
            String subTitle = materialBean.getP1();
            // An empty p1 falls back to p5 as the subtitle.
            if(TextUtils.isEmpty(subTitle)){
                subTitle = materialBean.getP5();
            }
            materialObject.setSubTitle(subTitle);
            materialObject.setImg(materialBean.getP6());
            materialObject.setLand(materialBean.getP9());
            materialObject.setDownloadUrl(materialBean.getP11());
            materialObject.setVideo(materialBean.getP16());
            materialObject.setDeeplink(materialBean.getP19());
            materialObjects.add(materialObject);
        }
        entity.setMaterials(materialObjects);
    }

    public static void createShowReport(MTAdEntity bean, AdEntity entity) {
        List<AdEntity.AdReportEntity> showReports = new ArrayList<>();
        // tview is added whenever it is non-null, even if empty; AdReport.reportShow later skips
        // empty URLs.
        if(bean.getTview() != null){
            AdEntity.AdReportEntity t_view = new AdEntity.AdReportEntity();
            t_view.setUrl(bean.getTview());
            showReports.add(t_view);
        }

        List<String> monitorUrls = bean.getMonitor_url();
        if(monitorUrls != null){
            // Reverse iteration: monitor URLs [a, b, c] after tview become reports [tview, c, b,
            // a].
            for (int j = monitorUrls.size()-1; j >=0; j--){
                String url =  monitorUrls.get(j);
                AdEntity.AdReportEntity adReport = new AdEntity.AdReportEntity();
                adReport.setUrl(url);
                showReports.add(adReport);
            }
        }
        entity.setShowReports(showReports);
    }

    public static AdEntity getAdEntity(String adSlotId, MTAdEntity mtAdEntity) {
        if(mtAdEntity.getMtls() == null || mtAdEntity.getMtls().size() <= 0){
            return null;
        }
        if(4 != mtAdEntity.getCtype()){
            return null;
        }
        AdEntity adEntity = new AdEntity();
        // The slot id is taken from the response pid, not from the adSlotId argument, which this
        // method does not use.
        adEntity.setAdSlotId(String.valueOf(mtAdEntity.getPid()));
        //显示
        createShowReport(mtAdEntity, adEntity);
        //点击
        createClickReport(mtAdEntity, adEntity);
        //素材
        createMaterials(mtAdEntity, adEntity);
        return adEntity;
    }
}
