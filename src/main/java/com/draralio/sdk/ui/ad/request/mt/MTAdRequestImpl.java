/*
 * Requests an ad for a slot using parameters from MTAdRequestHelper. The parsed MTAdEntity is
 * converted through MTAdResponseHelper, and the listener is told of success or failure. The class
 * also fetches the video ad configuration with an os=android parameter.
 */
package com.draralio.sdk.ui.ad.request.mt;

import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.Path;
import com.draralio.sdk.net.Urls;
import com.draralio.sdk.ui.ad.constant.AdConstants;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.entity.mt.MTAdEntity;
import com.draralio.sdk.ui.ad.request.AdRequest;
import com.draralio.sdk.ui.ad.request.AdRequestListener;

import java.util.HashMap;
import java.util.Map;

public class MTAdRequestImpl extends AdRequest {

    @Override
    public void requestAd(AdEntity entity, final AdRequestListener adListener) {
        // The slot id is captured before the request, so failures are reported under the requested
        // slot rather than the pid in the response.
        final String adSlotId = entity.getAdSlotId();
        Map<String, String> param = MTAdRequestHelper.getRequestParam(entity);
        request(Urls.getAdUrl(AdConstants.AD_PATH), param, new NSubscriber<MTAdEntity>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (adListener != null)
                    adListener.onFail(String.valueOf(adSlotId), e.getMessage());
            }

            @Override
            public void onNext(MTAdEntity response) {
                super.onNext(response);
                if (adListener == null)
                    return;
                // A null result, meaning no materials or a ctype other than 4, is reported as the
                // failure "no ad".
                AdEntity adEntity = MTAdResponseHelper.getAdEntity(adSlotId, response);
                if (adEntity != null) {
                    adListener.onSuccess(adEntity);
                } else {
                    adListener.onFail(String.valueOf(adSlotId), "no ad");
                }
            }
        });
    }

    @Override
    public void requestAdConfig(NSubscriber subscriber) {
        // Without a subscriber, the config request is skipped entirely.
        if (subscriber == null)
            return;
        Map<String, String> param = new HashMap<>();
        param.put("os", "android");
        request(Urls.getCommonUrl(Path.VIDEO_AD_CONFIG), param, subscriber);
    }
}
