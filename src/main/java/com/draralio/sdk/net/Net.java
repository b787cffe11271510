/*
 * Fetches the server's domain set once from the init URL and stores it in Urls.sDomain. Every
 * later Urls lookup uses it, so requests made before the answer arrives go to the init domain.
 */
package com.draralio.sdk.net;

import com.draralio.sdk.common.net.Request;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.entity.DomainEntity;

/**
 * Asks the init domain for the service, ad and report domains (DomainEntity) and hands them to Urls.
 */
public class Net extends Request {

    public static Net mInstance;

    public static synchronized Net getInstance() {
        if (mInstance == null) {
            mInstance = new Net();
        }
        return mInstance;
    }

    /**
     * Asynchronous: until onNext runs, Urls.sDomain keeps its previous value.
     */
    public void init() {
        request(Urls.getInitUrl(Path.INIT), null, new NSubscriber<DomainEntity>() {
            @Override
            public void onError(Throwable e) {
                FSLogcat.e(TAG, "domain init failed, staying on the init domain: " + e.getMessage());
            }

            @Override
            public void onNext(DomainEntity domain) {
                // Replaces the whole domain set; Urls fills any missing entry from the init
                // domain.
                Urls.sDomain = domain;
            }
        });
    }
}
