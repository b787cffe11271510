package com.belnorex.fast.http.intercepters;

import com.blankj.utilcode.util.NetworkUtils;

import h.b0;
import h.d_2;
import h.u;
import h.z;

import java.util.concurrent.TimeUnit;

/**
 * 联网时缓存时间拦截器
 */
public class NetCacheInterceptor implements u {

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
    public b0 intercept(a chain) {
        z request = chain.S();
        // The cache time is only rewritten when a connection is present; offline responses pass
        // through as they came.
        if (NetworkUtils.c()) {
            b0 response = chain.a(request);
            d_2.a cacheControlBuilder = new d_2.a();
            // The cache time is read in seconds, so a value of 60 allows a cached copy for one
            // minute.
            cacheControlBuilder.a(cacheTime, TimeUnit.SECONDS);
            d_2 cacheControl = cacheControlBuilder.a();
            b0.a responseBuilder = response.s();
            responseBuilder.b("Cache-Control", cacheControl.toString());
            responseBuilder.b("Pragma");
            response = responseBuilder.a();
            return response;
        } else {
            return chain.a(request);
        }
    }
}
