/*
 * Lets requests made while offline be served from OkHttp's cache. When there is no connection, the
 * request is forced to use the cache. If the cache cannot answer, OkHttp reports 504, and the
 * request is retried with the network forced. A cached hit gets its Cache-Control rewritten to
 * allow staleness of up to noNetCacheTime seconds. Online requests pass through unchanged.
 */
package com.belnorex.fast.http.intercepters;

import com.blankj.utilcode.util.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 没有网络时缓存时间拦截器
 */
public class NoNetCacheInterceptor implements Interceptor {

    /**
     * 无网络时的缓存时间
     */
    public int noNetCacheTime;

    /**
     * 构造器
     *
     * @param noNetCacheTime 无网络时缓存时间
     */
    public NoNetCacheInterceptor(int noNetCacheTime) {
        this.noNetCacheTime = noNetCacheTime;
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
        if (!NetworkUtils.isConnected()) {
            Request.Builder requestBuilder = request.newBuilder();
            // FORCE_CACHE means only-if-cached, so no network access is attempted on this call.
            requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
            request = requestBuilder.build();
            Response response = chain.proceed(request);
            // OkHttp answers 504 Gateway Timeout when only-if-cached finds no usable entry; that
            // is the signal to fall back to the network.
            if (response.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                Request.Builder newRequestBuilder = request.newBuilder();
                newRequestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                request = newRequestBuilder.build();
                return chain.proceed(request);
            }
            Response.Builder responseBuilder = response.newBuilder();
            // For example, a noNetCacheTime of 3600 yields "public, only-if-cached,
            // max-stale=3600".
            responseBuilder.header("Cache-Control", "public, only-if-cached, max-stale=" + noNetCacheTime);
            responseBuilder.removeHeader("Pragma");
            return responseBuilder.build();
        } else {
            return chain.proceed(request);
        }
    }
}
