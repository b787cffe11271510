package com.belnorex.fast.http.intercepters;

import com.blankj.utilcode.util.NetworkUtils;

import h.b0;
import h.d_2;
import h.u;
import h.z;

/**
 * 没有网络时缓存时间拦截器
 */
public class NoNetCacheInterceptor implements u {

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
    public b0 intercept(a chain) {
        z request = chain.S();
        // Offline, the request is forced to the cache before it goes down the chain.
        if (!NetworkUtils.c()) {
            z.a requestBuilder = request.f();
            requestBuilder.a(d_2.o);
            request = requestBuilder.a();
            b0 response = chain.a(request);
            // A 504 here means the cache held nothing usable, so the request is sent once more
            // with the other cache setting and that response is returned as it is.
            if (response.m() == 504) {
                z.a newRequestBuilder = request.f();
                newRequestBuilder.a(d_2.n);
                request = newRequestBuilder.a();
                return chain.a(request);
            }
            b0.a responseBuilder = response.s();
            // The offline response is marked cache-only with a stale allowance of noNetCacheTime,
            // for example "max-stale=3600" for 3600.
            responseBuilder.b("Cache-Control", "public, only-if-cached, max-stale=" + noNetCacheTime);
            responseBuilder.b("Pragma");
            b0 newResponse = responseBuilder.a();
            return newResponse;
        } else {
            return chain.a(request);
        }
    }
}
