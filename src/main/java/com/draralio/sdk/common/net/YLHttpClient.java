package com.draralio.sdk.common.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's one HTTP client.
 */
public class YLHttpClient {

    public static final YLHttpClient instance = new YLHttpClient();

    public final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public OkHttpClient getClient() {
        return mClient;
    }
}
