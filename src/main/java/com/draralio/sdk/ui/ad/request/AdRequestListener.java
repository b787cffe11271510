/*
 * Receives one ad request's result: the entity, or a failure tag and message.
 */
package com.draralio.sdk.ui.ad.request;

import com.draralio.sdk.ui.ad.entity.AdEntity;

public interface AdRequestListener {
    void onSuccess(AdEntity entity);

    void onFail(String tag, String message);
}
