/*
 * Adds caller-supplied header fields to every outgoing OkHttp request. intercept asks the
 * subclass's abstract buildHeaders() for a map. When the map is non-empty, the private overload
 * copies the request's current headers, appends each entry, and the request is rebuilt with the
 * result before the chain proceeds. A null or empty map lets the request pass unchanged.
 */
package com.belnorex.fast.http.intercepters;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import java.util.Map;

/**
 * 头部拦截,由子类去实现`buildHeaders`方法获取头部字段
 */
public abstract class HeaderInterceptor implements Interceptor {

    /**
     * 构筑头部
     *
     * @param request 原始请求
     * @param headers 新的头部字段
     * @return 新的头部
     */
    private Headers buildHeaders(Request request, Map<String, String> headers) {
        Headers sourceHeaders = request.headers();
        if (sourceHeaders != null) {
            Headers.Builder builder = sourceHeaders.newBuilder();
            for (String key : headers.keySet()) {
                // add appends rather than replaces, so a key already on the request ends up
                // carrying both the old and the new value.
                builder.add(key, headers.get(key));
            }
            return builder.build();
        }
        return null;
    }

    /**
     * 拦截处理
     *
     * @param chain 拦截链
     * @return 请求结果
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 获取请求header
        Map<String, String> headers = buildHeaders();
        // Null and empty are treated alike, so a subclass can return either to skip the rebuild.
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(request);
        } else {
            Request.Builder builder = request.newBuilder();
            Headers modifyHeaders = buildHeaders(request, headers);
            builder.headers(modifyHeaders);
            request = builder.build();
            return chain.proceed(request);
        }
    }

    /**
     * 获取子类构筑的请求字段
     *
     * @return 请求头字段
     */
    public abstract Map<String, String> buildHeaders();
}
