/*
 * Rewrites responses fetched while the device is online so that OkHttp's cache treats them as
 * fresh for cacheTime seconds. The request itself is untouched. When the device is offline, the
 * request and the response both pass through as they are.
 */
package com.belnorex.fast.http.intercepters;

import com.blankj.utilcode.util.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import java.util.concurrent.TimeUnit;

/**
 * 联网时缓存时间拦截器
 */
public class NetCacheInterceptor implements Interceptor {

    /**
     * 联网时缓存时间
     */
    public int cacheTime;

    /**
     * 构造器
     *
     * @param cacheTime 联网时缓存时间
     */
    public NetCacheInterceptor(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * 拦截配置
     *
     * @param chain 拦截链
     * @return 请求结果
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (NetworkUtils.isConnected()) {
            // The header is rewritten only after the server has answered, which overrides whatever
            // caching the server asked for.
            Response response = chain.proceed(request);
            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            // For example, a cacheTime of 60 makes the header read "max-age=60".
            cacheControlBuilder.maxAge(cacheTime, TimeUnit.SECONDS);
            CacheControl cacheControl = cacheControlBuilder.build();
            Response.Builder responseBuilder = response.newBuilder();
            responseBuilder.header("Cache-Control", cacheControl.toString());
            responseBuilder.removeHeader("Pragma");
            return responseBuilder.build();
        } else {
            return chain.proceed(request);
        }
    }
}
