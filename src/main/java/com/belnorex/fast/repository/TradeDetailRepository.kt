/*
 * Deletes a trade by id through App.apiService and reports the outcome as a Result from
 * executeResponse inside safeApiCall; callers share one lazily built instance.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.http.Result

class TradeDetailRepository : BaseRepository() {


    /**
     * tradeId is passed as it is to the deleteTrade request, with no checks here.
     */
    suspend fun deleteTrade(tradeId:String): Result<Any> {
        return safeApiCall { executeResponse(App.apiService.deleteTrade(tradeId)) }
    }

    companion object {
        @Volatile
        private var instance: TradeDetailRepository? = null
        fun getInstance(): TradeDetailRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null)
                        instance =
                            TradeDetailRepository()
                }
            }
            return instance!!
        }
    }
}
