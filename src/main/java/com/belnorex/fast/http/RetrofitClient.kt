package com.belnorex.fast.http

import com.belnorex.fast.App
import com.belnorex.fast.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * Built on first use, on OkHttp.okHttp()'s client, against the backend the api_base_url
     * setting names.
     */
    val retrofit: Retrofit by lazy {
        // Lazy, so App.appContext must be set before first use. Retrofit rejects a base URL
        // without a trailing slash.
        Retrofit.Builder()
            .baseUrl(App.appContext.getString(R.string.api_base_url))
            .client(OkHttp.okHttp())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
