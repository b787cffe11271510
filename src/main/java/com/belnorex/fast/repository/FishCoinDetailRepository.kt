/*
 * A lazily created, process-wide repository that fetches the user's coin detail list. Thrown
 * exceptions and non-200 codes both come back as Result.Error.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.FishCoinBean
import com.belnorex.fast.http.Result

class FishCoinDetailRepository : BaseRepository() {

    companion object {
        @Volatile
        private var instance: FishCoinDetailRepository? = null
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: FishCoinDetailRepository().also { instance = it }
            }
    }

    suspend fun getFishCoinDetail(): Result<List<FishCoinBean>> = safeApiCall {
        executeResponse(App.apiService.getFishCoinDetail())
    }
}
