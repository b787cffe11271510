/*
 * Each okHttp() call builds a new client through OkHttpConfig, with ApiHeader headers, caching on,
 * debug off and a no-network cache time of 60*10*6 = 3600.
 */
package com.belnorex.fast.http

import com.belnorex.fast.App
import okhttp3.OkHttpClient

object OkHttp {

    fun okHttp(): OkHttpClient {
        return OkHttpConfig.Builder(App.getAppContext())
            .setHeaders(ApiHeader())
            .setCache(true)
            .setHasNetCacheTime(10)
            .setNoNetCacheTime(60 * 10 * 6)
            .setReadTimeout(10)
            .setWriteTimeout(10)
            .setConnectTimeout(10)
            .setDebug(false)
            .build()
    }

}
