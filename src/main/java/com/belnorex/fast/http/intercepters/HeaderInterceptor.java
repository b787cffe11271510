package com.belnorex.fast.http.intercepters;

import h.b0;
import h.s;
import h.u;
import h.z;

import java.util.Map;

/**
 * 头部拦截,由子类去实现`buildHeaders`方法获取头部字段
 */
public abstract class HeaderInterceptor implements u {

    /**
     * 构筑头部
     *
     * @param request 原始请求
     * @param headers 新的头部字段
     * @return 新的头部
     */
    private s buildHeaders(z request, Map<String, String> headers) {
        // When the request carries no header set this returns null, and that null is handed on to
        // the request builder unchanged.
        s sourceHeaders = request.c();
        if (sourceHeaders != null) {
            s.a builder = sourceHeaders.a();
            for (String key : headers.keySet()) {
                // Each subclass header is applied through the copied builder, so a key that
                // already exists on the request is handled by that builder's own rule rather than
                // skipped here.
                builder.a(key, headers.get(key));
            }
            return builder.a();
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
    public b0 intercept(a chain) {
        z request = chain.S();
        // 获取请求header
        Map<String, String> headers = buildHeaders();
        // A null or empty map sends the original request on untouched, so subclasses can return
        // either to add nothing.
        if (headers == null || headers.isEmpty()) {
            return chain.a(request);
        } else {
            z.a builder = request.f();
            s modifyHeaders = buildHeaders(request, headers);
            builder.a(modifyHeaders);
            request = builder.a();
            return chain.a(request);
        }
    }

    /**
     * 获取子类构筑的请求字段
     *
     * @return 请求头字段
     */
    public abstract Map<String, String> buildHeaders();
}
