/*
 * Collects client options through chained setters, each returning the builder, then turns them
 * into an OkHttpClient in a single build call. By default the builder uses 10-second read, write
 * and connect timeouts, with no headers, no cache and no logging. Interceptors are added in a
 * fixed order: headers, then the offline cache, then logging. The online cache interceptor sits on
 * the network layer.
 */
package com.belnorex.fast.http

import android.content.Context
import com.belnorex.fast.http.intercepters.HeaderInterceptor
import com.belnorex.fast.http.intercepters.NetCacheInterceptor
import com.belnorex.fast.http.intercepters.NoNetCacheInterceptor
import com.blankj.utilcode.util.LogUtils
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the app's OkHttpClient: the header listener's headers on every request, and with the cache
 * on, responses kept hasNetCacheTime seconds online and served stale up to noNetCacheTime offline.
 * Timeouts are in seconds.
 */
object OkHttpConfig {

    class Builder(private val context: Context) {
        private var headers: BuildHeadersListener? = null
        private var cache = false
        /**
         * The two cache times are only read when setCache(true) has been called.
         */
        private var hasNetCacheTime = 0
        private var noNetCacheTime = 0
        private var readTimeout = 10L
        private var writeTimeout = 10L
        private var connectTimeout = 10L
        private var debug = false

        fun setHeaders(listener: BuildHeadersListener) = apply { headers = listener }
        fun setCache(cache: Boolean) = apply { this.cache = cache }
        fun setHasNetCacheTime(seconds: Int) = apply { hasNetCacheTime = seconds }
        fun setNoNetCacheTime(seconds: Int) = apply { noNetCacheTime = seconds }
        fun setReadTimeout(seconds: Long) = apply { readTimeout = seconds }
        fun setWriteTimeout(seconds: Long) = apply { writeTimeout = seconds }
        fun setConnectTimeout(seconds: Long) = apply { connectTimeout = seconds }
        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun build(): OkHttpClient {
            val builder = OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            // Without a listener no header interceptor is added. With one, the listener rather
            // than a fixed map supplies each request's headers.
            headers?.let { listener ->
                builder.addInterceptor(object : HeaderInterceptor() {
                    override fun buildHeaders(): Map<String, String> = listener.buildHeaders()
                })
            }
            if (cache) {
                // The cache is 10 MiB (10485760 bytes) in cacheDir/http_cache. The offline
                // interceptor is an application interceptor, so it sees every call before the
                // cache lookup. The online one is a network interceptor, so it only sees responses
                // actually fetched from the network.
                builder.cache(Cache(File(context.cacheDir, "http_cache"), 10L * 1024 * 1024))
                    .addInterceptor(NoNetCacheInterceptor(noNetCacheTime))
                    .addNetworkInterceptor(NetCacheInterceptor(hasNetCacheTime))
            }
            if (debug) {
                // Added after the header interceptor, so the logged request already carries the
                // added headers. It logs before proceeding.
                builder.addInterceptor { chain -> chain.proceed(chain.request().also { LogUtils.d(it) }) }
            }
            return builder.build()
        }
    }
}
