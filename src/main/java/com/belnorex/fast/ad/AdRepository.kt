/*
 * Loads ad content for a position string and returns it as a typed list. requestAdContent calls
 * the API with the user agent, getAdContent runs it through safeApiCall and extracts items of the
 * requested class, and the grid and banner methods fix that class.
 */
package com.belnorex.fast.ad

import app.common.AppHelper
import com.belnorex.fast.App
import com.belnorex.fast.ad.bean.AdBanner
import com.belnorex.fast.ad.bean.AdCommonData
import com.belnorex.fast.ad.bean.AdData
import com.belnorex.fast.ad.bean.AdGrid
import com.belnorex.fast.http.Result
import com.belnorex.fast.repository.BaseRepository

class AdRepository : BaseRepository() {
    companion object {
        @Volatile
        private var instance: AdRepository? = null
        /**
         * Double-checked: the second null test inside the lock stops two racing threads from each
         * creating an instance.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: AdRepository().also { instance = it }
            }
    }

    suspend fun getAdGrids(pos: String) = getAdContent(pos, AdGrid::class.java)

    suspend fun requestAdContent(pos: String) : Result<AdData> = executeResponse(App.apiService.getAdContent(AppHelper.getUserAgent(), pos))

    suspend fun getAdBanners(pos: String) = getAdContent(pos, AdBanner::class.java)

    suspend fun <T : AdCommonData> getAdContent(pos: String, clazz: Class<T>) : Result<List<T>> {
        val result = safeApiCall {
            requestAdContent(pos)
        }
        val list = result.data()?.getAdsData(clazz)
        return if (result.isResultOk()) {
            Result.Success(list)
        } else {
            Result.Error((result as Result.Error).getExceptionMessage())
        }
    }
}
