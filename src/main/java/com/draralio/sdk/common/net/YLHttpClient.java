package com.draralio.sdk.common.net;

import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.FSUdid;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The SDK's one HTTP client. Every request names the app (access key) and the device (udid), which
 * the content server keys a device's feed position by.
 */
public class YLHttpClient {

    public static final YLHttpClient instance = new YLHttpClient();

    public final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                okhttp3.Request req = chain.request();
                HttpUrl url = req.url().newBuilder()
                        .setQueryParameter("ak", String.valueOf(FSDevice.Client.getAccessKey()))
                        .setQueryParameter("udid", FSUdid.getInstance().get())
                        .build();
                return chain.proceed(req.newBuilder().url(url).build());
            })
            .build();

    public OkHttpClient getClient() {
        return mClient;
    }
}
