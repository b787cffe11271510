/*
 * Fetches app configuration and gift claims as suspend functions. Each one wraps one
 * App.apiService endpoint in executeResponse inside safeApiCall and returns a typed Result.
 * getInstance hands out one lazily created shared instance.
 */
package com.belnorex.fast.repository

import app.common.AppHelper
import com.belnorex.fast.App
import com.belnorex.fast.bean.AdAppPosId
import com.belnorex.fast.bean.MainTabBean
import com.belnorex.fast.http.Result

class MainRepository : BaseRepository() {

    companion object {
        @Volatile
        private var instance: MainRepository? = null
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: MainRepository().also { instance = it }
            }
    }

    suspend fun receiveGift(): Result<Boolean> = safeApiCall {
        executeResponse(App.apiService.receiveGift())
    }

    /**
     * 查询广告位ID配置
     */
    suspend fun queryAdvertPositionConfig(): Result<AdAppPosId?> = safeApiCall {
        executeResponse(App.apiService.queryAdvertPositionConfig())
    }

    /**
     * 查询首页Tab配置
     */
    suspend fun getMainTab(adPos: String): Result<MutableList<MainTabBean>> = safeApiCall {
        // The user agent from AppHelper is sent along with the caller's adPos, so the tab list
        // request carries both.
        executeResponse(App.apiService.getMainTab(AppHelper.getUserAgent(), adPos))
    }
}
